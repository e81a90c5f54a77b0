package proxy;

import android.util.Log;

import app.tasks.TaskRunnable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Local HTTP proxy that relays every request over the engine's SOCKS5 port. The accept loop and
 * the client handling are cases 1 and 2 of TaskRunnable.
 */
public final class ProxyServer {
    public final AtomicBoolean running = new AtomicBoolean(false);
    public volatile ServerSocket socket;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile int socksPort;

    /** Listens on 127.0.0.1:httpPort and relays over 127.0.0.1:socksPort. A running relay is kept. */
    public void start(int httpPort, int socksPort) throws IOException {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        this.socksPort = socksPort;
        final ServerSocket ss = new ServerSocket();
        try {
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress("127.0.0.1", httpPort));
        } catch (IOException e) {
            closeQuietly(ss);
            running.set(false);
            throw e;
        }
        socket = ss;
        executor.execute(new TaskRunnable(this, 1, ss));
        Log.i("HttpSocksRelay", "HTTP relay on 127.0.0.1:" + httpPort + " via SOCKS " + socksPort);
    }

    /** Opens a connection to host:port through the SOCKS5 server at 127.0.0.1:socksPort. */
    public Socket connect(String host, int port) throws IOException {
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("127.0.0.1", socksPort), 10_000);
            s.setSoTimeout(30_000);
            final OutputStream out = s.getOutputStream();
            final DataInputStream in = new DataInputStream(s.getInputStream());
            // greeting: version 5, one method, "no authentication"
            out.write(new byte[] { 5, 1, 0 });
            out.flush();
            if (in.readUnsignedByte() != 5 || in.readUnsignedByte() != 0) {
                throw new IOException("SOCKS5 method refused");
            }
            // CONNECT to a domain name (address type 3)
            final byte[] name = host.getBytes(StandardCharsets.UTF_8);
            final ByteArrayOutputStream req = new ByteArrayOutputStream();
            req.write(new byte[] { 5, 1, 0, 3, (byte) name.length });
            req.write(name);
            req.write(port >> 8);
            req.write(port);
            out.write(req.toByteArray());
            out.flush();
            final byte[] reply = new byte[4];
            in.readFully(reply);
            if (reply[1] != 0) {
                throw new IOException("SOCKS5 connect to " + host + ":" + port + " failed: " + reply[1]);
            }
            // skip the bound address and port
            final int len = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : in.readUnsignedByte();
            in.readFully(new byte[len + 2]);
            s.setSoTimeout(0);
            return s;
        } catch (IOException e) {
            closeQuietly(s);
            throw e;
        }
    }

    /**
     * Copies the client's bytes to the remote on the executor and the remote's back to the client
     * on this thread; returns when the remote side ends.
     */
    public void relay(InputStream clientIn, InputStream remoteIn, OutputStream clientOut, OutputStream remoteOut, Socket client, Socket remote) {
        executor.execute(() -> {
            copy(clientIn, remoteOut);
            try {
                remote.shutdownOutput();
            } catch (IOException ignored) {
            }
        });
        copy(remoteIn, clientOut);
    }

    private static void copy(InputStream from, OutputStream to) {
        final byte[] buf = new byte[16384];
        try {
            for (int n; (n = from.read(buf)) >= 0; ) {
                to.write(buf, 0, n);
                to.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** Reads up to the blank line that ends the request head; null when the stream ends first. */
    public static String readRequestHead(InputStream in) throws IOException {
        final ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        for (int b; (b = in.read()) >= 0 && head.size() < 65536; ) {
            head.write(b);
            last = (last << 8) | b;
            if (last == 0x0d0a0d0a || (last & 0xffff) == 0x0a0a) {
                return new String(head.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Parses "host", "host:port" or "[v6]:port"; without a port, defaultPort. */
    public static HostPort parseHostPort(String s, int defaultPort) {
        String host = s.trim();
        int port = defaultPort;
        final int colon = host.lastIndexOf(':');
        if (host.startsWith("[")) {
            final int end = host.indexOf(']');
            if (colon > end) {
                port = Integer.parseInt(host.substring(colon + 1));
            }
            host = host.substring(1, end);
        } else if (colon >= 0 && host.indexOf(':') == colon) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        return new HostPort(host, port);
    }

    /**
     * Where a plain request goes: an absolute http(s):// target, or an origin-form path with the
     * head's Host header. Null when neither gives a host.
     */
    public static Route parseRoute(String target, String head) {
        try {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                final String rest = target.substring(target.indexOf("//") + 2);
                final int slash = rest.indexOf('/');
                final HostPort hp = parseHostPort(slash < 0 ? rest : rest.substring(0, slash), target.startsWith("https") ? 443 : 80);
                return hp.host.isEmpty() ? null : new Route(hp.host, hp.port, slash < 0 ? "/" : rest.substring(slash));
            }
            if (target.startsWith("/")) {
                for (String line : head.split("\r?\n")) {
                    if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                        final HostPort hp = parseHostPort(line.substring(5), 80);
                        return hp.host.isEmpty() ? null : new Route(hp.host, hp.port, target);
                    }
                }
            }
        } catch (RuntimeException e) {
            // a bad port or bracket falls through to null
        }
        return null;
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
