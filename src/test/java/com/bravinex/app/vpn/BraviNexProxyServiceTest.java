/*
 * Runs the HTTP proxy service in COEXIST mode end to end. Setup starts a process through
 * StartScreen.host, stores free SOCKS and HTTP ports in prefs, starts a local echo origin and the
 * service, then waits until the proxy reports active. The tests write raw requests to the HTTP
 * port: a CONNECT tunnel, and GETs in absolute and origin form. They check what the origin
 * received, the global http_proxy setting, the ongoing notification and the full teardown on
 * DISCONNECT.
 */
package com.bravinex.app.vpn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;

import app.warp.ConnectionState;

import com.bravinex.app.StartScreen;
import com.bravinex.app.WarpApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import proxy.ProxyServer;

/** The COEXIST proxy service as the controller starts it, over the usque stand-in's SOCKS port. */
@RunWith(RobolectricTestRunner.class)
public class BraviNexProxyServiceTest {
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();
    /**
     * Process started for each test and destroyed in tearDown.
     */
    private Process trace;
    /**
     * Local origin server; closing it in tearDown makes accept() throw, which ends its loop
     * thread.
     */
    private ServerSocket origin;
    private int httpPort;
    private ServiceController<BraviNexProxyService> service;

    /**
     * Binds port 0 so the OS picks a free port, then closes the socket and returns that number.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        trace = StartScreen.host(app);
        httpPort = freePort();
        // onCreate runs after this commit so that app setup reads the new ports and mode.
        app.getPrefs().prefs.edit()
                .putInt("socks_port", freePort())
                .putInt("http_proxy_port", httpPort)
                .putString("connection_mode", "COEXIST")
                .commit();
        app.onCreate();
        // A server on this machine answers the first line it reads as the body of a 200.
        origin = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try {
                    Socket c = origin.accept();
                    new Thread(() -> {
                        try (c) {
                            // Only the first line is read and echoed as the body; for example,
                            // "GET /p HTTP/1.1" gets Content-Length 15.
                            String line = new BufferedReader(new InputStreamReader(c.getInputStream(), UTF_8)).readLine();
                            c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + line.length() + "\r\n\r\n" + line).getBytes(UTF_8));
                        } catch (IOException ignored) {
                        }
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        // The service is created and handed the proxy CONNECT action, as the controller would send
        // it.
        service = Robolectric.buildService(BraviNexProxyService.class,
                new Intent(app, BraviNexProxyService.class).setAction("com.bravinex.app.proxy.CONNECT")).create().startCommand(0, 1);
        // Waits up to 30 seconds for the static proxyActive flag, and fails early with the
        // controller's detail text if the phase becomes Error.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!BraviNexProxyService.proxyActive) {
            assertFalse(app.getController().state.getValue().detail, app.getController().state.getValue().phase == ConnectionState.Error);
            assertTrue("proxy did not start", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (BraviNexProxyService.proxyActive) {
            // stopProxy is called only while still active, since the tunnel test has already
            // disconnected by this point.
            service.get().stopProxy();
        }
        origin.close();
        trace.destroy();
    }

    /**
     * Sends one raw request on a fresh connection and reads until the proxy closes it; the 20 s
     * timeout bounds a hang.
     */
    private String exchange(String request) throws IOException {
        try (Socket s = new Socket("127.0.0.1", httpPort)) {
            s.setSoTimeout(20_000);
            s.getOutputStream().write(request.getBytes(UTF_8));
            return new String(s.getInputStream().readAllBytes(), UTF_8);
        }
    }

    @Test
    public void connectTunnelsThroughSocksAndDisconnectTearsItAllDown() throws Exception {
        assertEquals(ConnectionState.Connected, app.getController().state.getValue().phase);
        assertEquals(httpPort, app.getController().state.getValue().httpProxyPort);
        // While connected, the proxy address is published as the global http_proxy setting.
        assertEquals("127.0.0.1:" + httpPort, Settings.Global.getString(app.getContentResolver(), "http_proxy"));

        try (Socket s = new Socket("127.0.0.1", httpPort)) {
            s.setSoTimeout(20_000);
            // A CONNECT to the origin must return a 200 head before any payload is sent through
            // the tunnel.
            s.getOutputStream().write(("CONNECT 127.0.0.1:" + origin.getLocalPort() + " HTTP/1.1\r\n\r\n").getBytes(UTF_8));
            assertTrue(ProxyServer.readRequestHead(s.getInputStream()).startsWith("HTTP/1.1 200 Connection Established"));
            s.getOutputStream().write("hello through the tunnel\r\n".getBytes(UTF_8));
            String reply = new String(s.getInputStream().readAllBytes(), UTF_8);
            // readLine drops the CRLF, so the echoed body ends with the payload text alone.
            assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("\r\n\r\nhello through the tunnel"));
        }

        // The ongoing notification's Disconnect action sends DISCONNECT back to the service.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Disconnect", notification.actions[0].title.toString());
        // getSavedIntent unwraps the action's PendingIntent to the intent it would deliver.
        Intent disconnect = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The action's intent is fed straight to onStartCommand, which must return 2
        // (START_NOT_STICKY).
        assertEquals(2, service.get().onStartCommand(disconnect, 0, 2));

        assertFalse(BraviNexProxyService.proxyActive);
        assertFalse(service.get().relay.running.get());
        // After disconnect the global setting holds ":0" rather than being removed.
        assertEquals(":0", Settings.Global.getString(app.getContentResolver(), "http_proxy"));
        assertEquals(ConnectionState.Disconnected, app.getController().state.getValue().phase);
        assertFalse(app.getController().engine.isRunning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // A refused connection shows that the relay's listening socket was closed.
        try {
            new Socket("127.0.0.1", httpPort).close();
            fail("relay still listening");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void plainRequestsGoOutInOriginFormAndAMalformedOneGets400() throws Exception {
        String url = "http://127.0.0.1:" + origin.getLocalPort() + "/path?q=1";
        // An absolute-form URL is rewritten to origin form, so the origin's first line is "GET
        // /path?q=1 HTTP/1.1".
        assertTrue(exchange("GET " + url + " HTTP/1.1\r\nHost: x\r\n\r\n").endsWith("\r\n\r\nGET /path?q=1 HTTP/1.1"));
        // An origin-form request goes to its Host header.
        assertTrue(exchange("GET /p HTTP/1.1\r\nHost: 127.0.0.1:" + origin.getLocalPort() + "\r\n\r\n").endsWith("\r\n\r\nGET /p HTTP/1.1"));

        // A non-http scheme and an origin-form request with no Host header both get a 400.
        assertTrue(exchange("GET ftp://x/ HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 400 Bad Request"));
        assertTrue(exchange("GET /p HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 400 Bad Request"));
    }
}
