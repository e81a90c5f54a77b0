package proxy;

/** Where a plain HTTP request goes, and the origin-form path sent there. */
public final class Route {
    public final String host;
    public final int port;
    public final String path;

    public Route(String host, int port, String path) {
        this.host = host;
        this.port = port;
        this.path = path;
    }
}
