/*
 * Multiplexes several deferred jobs through one Runnable, with the kind code given at construction
 * picking the job and deciding how owner and arg are cast. Kind 1 runs a proxy's accept loop and
 * hands each client socket to the proxy's executor as a kind 2 task. That task reads one request
 * head, connects upstream and relays bytes both ways. Other kinds deliver a loaded font, hook back
 * dispatch into an activity's lifecycle, run one command of a serial executor, or schedule profile
 * writing.
 */
package app.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import kotlin.text.StringsKt;
import kotlin.text.Charsets;

import proxy.HostPort;
import proxy.ProxyServer;
import proxy.Route;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    /**
     * Kinds 0 to 4 have their own cases, and any other value falls to the profile-writing default.
     */
    public final int kind;
    public final Object owner;
    public final Object arg;

    public TaskRunnable(final Object owner, final int kind, final Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        final Object arg = this.arg;
        final Object owner = this.owner;
        switch (this.kind) {
        default:
            ((ProfileInstallerInitializer)owner).getClass();
            (Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper())).postDelayed(() -> new Thread(() -> ProfileInstaller.writeProfile((Context)arg)).start(), new Random().nextInt(Math.max(1000, 1)) + 5000);

            return;
        case 0:
            ((ResourcesCompat.FontCallback)owner).onFontRetrieved((Typeface)arg);
            return;
        case 1: {
            final ProxyServer server = (ProxyServer)owner;
            m1.h_2.e(server, "this$0");
            final ServerSocket serverSocket = (ServerSocket)arg;
            m1.h_2.e(serverSocket, "$ss");
            // accept clients until the server is stopped
            while (true) {
                final AtomicBoolean running = server.running;
                if (!running.get()) {
                    return;
                }
                // An accept failure while running is still true is swallowed and the loop retries;
                // once running is false the thread exits.
                try {
                    final Socket client = serverSocket.accept();
                    server.executor.execute(new TaskRunnable(server, 2, client));
                } catch (Exception e) {
                    if (!running.get()) {
                        return;
                    }
                }
            }
        }
        case 2:
            final ProxyServer vpsServer = (ProxyServer)owner;
            m1.h_2.e(vpsServer, "this$0");
            final Socket sock = (Socket)arg;
            m1.h_2.b(sock);
            Socket socket = null;
            try {
                // A client that sends nothing for 30 seconds makes a read throw, which ends in the
                // catch below with both sockets closed.
                sock.setSoTimeout(30_000);
                final BufferedInputStream in = new BufferedInputStream(sock.getInputStream());
                final BufferedOutputStream out = new BufferedOutputStream(sock.getOutputStream());
                final String requestLine = ProxyServer.readRequestHead(in);
                if (requestLine == null) {
                    return;
                }
                // first line of the request head
                final Iterator<String> it = StringsKt.lineSequence(requestLine).iterator();
                final String next = it.hasNext() ? it.next() : null;
                if (next == null) {
                    return;
                }
                final List<String> list = StringsKt.split(next, new char[] { ' ' }, false, 0);
                if (list.size() < 2) {
                    return;
                }
                final String upperCase = (list.get(0)).toUpperCase(Locale.ROOT);
                m1.h_2.d(upperCase, "toUpperCase(...)");
                final String s = list.get(1);
                if (upperCase.equals("CONNECT")) {
                    // 443 is the fallback port handed to the parser for a tunnel target.
                    final HostPort hp = ProxyServer.parseHostPort(s, 443);
                    socket = vpsServer.connect(hp.host, hp.port);
                    final byte[] bytes = "HTTP/1.1 200 Connection Established\r\nProxy-Agent: BraviNex\r\n\r\n".getBytes(Charsets.UTF_8);
                    m1.h_2.d(bytes, "getBytes(...)");
                    out.write(bytes);
                    out.flush();
                    // bytes sent right after the head may already be buffered, so the buffered streams are relayed
                    vpsServer.relay(in, socket.getInputStream(), out, socket.getOutputStream(), sock, socket);
                    return;
                }
                // Any method other than CONNECT needs a route parsed from the target and whole
                // head, and a null route gets a 400 reply before the connection closes.
                final Route route = ProxyServer.parseRoute(s, requestLine);
                if (route == null) {
                    final byte[] bad = "HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(Charsets.UTF_8);
                    m1.h_2.d(bad, "getBytes(...)");
                    out.write(bad);
                    out.flush();
                    return;
                }
                socket = vpsServer.connect(route.host, route.port);
                final String modified = (s.startsWith("http://") || s.startsWith("https://")) ? StringsKt.replaceFirst(requestLine, next, upperCase + " " + route.path + " HTTP/1.1", false) : requestLine;
                final BufferedOutputStream up = new BufferedOutputStream(socket.getOutputStream());
                final byte[] bytes2 = modified.getBytes(Charsets.UTF_8);
                m1.h_2.d(bytes2, "getBytes(...)");
                up.write(bytes2);
                up.flush();
                final InputStream remoteIn = socket.getInputStream();
                m1.h_2.d(remoteIn, "getInputStream(...)");
                vpsServer.relay(in, remoteIn, out, up, sock, socket);
                return;
            }
            catch (Exception e) {
                Log.d("HttpSocksRelay", "client error: " + e.getMessage());
            }
            finally {
                // This runs on every exit, early returns included, so both sockets are released;
                // socket is still null if the failure came before connect.
                ProxyServer.closeQuietly(socket);
                ProxyServer.closeQuietly(sock);
            }
            return;
        case 3:
            final ComponentActivity target = (ComponentActivity)owner;
            m1.h_2.e(target, "this$0");
            final OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher)arg;
            m1.h_2.e(dispatcher, "$dispatcher");
            // once created, back presses go through the platform's back-invoked dispatcher
            target.getLifecycle().addObserver((LifecycleEventObserver)(source, event) -> {
                // Only ON_CREATE triggers the hookup; the observer stays registered and ignores
                // later events.
                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.setOnBackInvokedDispatcher(target.getOnBackInvokedDispatcher());
                }
            });
            return;
        case 4:
            final Runnable command = (Runnable)arg;
            try {
                // The finally starts the next queued command even when this one throws, so one
                // failing command does not stall the queue; the exception still propagates.
                command.run();
            }
            finally {
                ((SerialExecutor)owner).scheduleNext();
            }
            return;
        }
    }
}
