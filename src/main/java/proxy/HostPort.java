package proxy;

/** A host and port taken from a CONNECT target or a Host header. */
public final class HostPort {
    public final String host;
    public final int port;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
