/*
 * Drives WarpController under Robolectric from the start of a connect up to the start request for
 * the VPN or proxy service. That request is read from the shadow application rather than run. Each
 * test picks a free SOCKS port and builds a fresh controller, and afterwards the engine and the
 * process from StartScreen.host are stopped. connectInMode is the shared path: it stores a routing
 * mode, calls connect, and waits for an Error phase or a recorded service start. The tests cover
 * the service chosen per mode, refusal of a warp=off exit, healing after failed health checks, the
 * China list refresh, and daily traffic totals.
 */
package app.warp;

import static com.bravinex.app.StartScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.engine.ChinaIpList;

import com.bravinex.app.StartScreen;
import com.bravinex.app.WarpApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controller with the usque and trace stand-ins (stubs/), up to the service being asked to start. */
@RunWith(RobolectricTestRunner.class)
public class WarpControllerTest {
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();
    private Process trace;
    private WarpController controller;

    @Before
    public void setUp() throws Exception {
        // The returned process is kept so that tearDown can destroy it.
        trace = StartScreen.host(app);
        int socksPort;
        // Port 0 makes the system pick a free port. The socket closes at once so the engine can
        // take that port as its SOCKS port.
        try (ServerSocket free = new ServerSocket(0)) {
            socksPort = free.getLocalPort();
        }
        app.getPrefs().prefs.edit().putInt("socks_port", socksPort).commit();
        // Built after the port is stored, so the controller starts from preferences that already
        // hold it.
        controller = new WarpController(app, app.getPrefs());
    }

    @After
    public void tearDown() {
        // Stops the engine through its suspending stop so no engine outlives the test.
        suspend(c -> controller.engine.stop(c));
        trace.destroy();
    }

    private static void suspend(Function1<Continuation, Object> call) {
        try {
            // runBlocking runs the call on this thread and hands it the coroutine's Continuation,
            // which lets Java call a suspending Kotlin function. The blocking result is discarded.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation) c));
        } catch (InterruptedException e) {
            // runBlocking declares InterruptedException to Java callers; this turns it into a test
            // failure.
            throw new AssertionError(e);
        }
    }

    private WarpUiState state() {
        return controller.state.getValue();
    }

    private Intent connectInMode(RoutingMode mode) throws InterruptedException {
        app.getPrefs().prefs.edit().putString("connection_mode", mode.name()).commit();
        Application application = app;
        controller.connect();
        // The wait ends on whichever comes first: the Error phase, or a service start recorded by
        // the shadow application.
        await(() -> state().phase == ConnectionState.Error || shadowOf(application).peekNextStartedService() != null);
        // getNextStartedService removes the intent it returns, so a later connect in the same test
        // sees only its own start. It returns null when the connect ended in Error.
        return shadowOf(application).getNextStartedService();
    }

    @Test
    public void connectStartsTheServiceOfEachModeAfterAWarpExit() throws Exception {
        Intent vpn = connectInMode(RoutingMode.GLOBAL);
        assertEquals("com.bravinex.app.vpn.BraviNexVpnService", vpn.getComponent().getClassName());
        assertEquals("com.bravinex.app.vpn.CONNECT", vpn.getAction());
        // The phase is still EstablishingVpn because the service has only been asked to start.
        assertEquals(ConnectionState.EstablishingVpn, state().phase);
        assertEquals("127.0.0.2", state().exitIp);
        assertEquals("on", state().exitWarp);
        assertEquals("SJC", state().exitColo);
        assertTrue(controller.engine.isRunning());

        controller.disconnect("Disconnected");
        Intent proxy = connectInMode(RoutingMode.COEXIST);
        assertEquals("com.bravinex.app.vpn.BraviNexProxyService", proxy.getComponent().getClassName());
        assertEquals("com.bravinex.app.proxy.CONNECT", proxy.getAction());
        // The proxy service is not run, so its start callback is called by hand. The callback
        // moves the phase to Connected and records the HTTP port passed in.
        controller.onCoexistStarted(controller.settings.getSocksPort(), 18087, false);
        assertEquals(ConnectionState.Connected, state().phase);
        assertEquals(18087, state().httpProxyPort);

        // APPS is refused while none of the known apps is installed, and runs once one is.
        controller.disconnect("Disconnected");
        assertNull(connectInMode(RoutingMode.APPS));
        assertEquals(ConnectionState.Error, state().phase);
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        Intent apps = connectInMode(RoutingMode.APPS);
        assertEquals("com.bravinex.app.vpn.BraviNexVpnService", apps.getComponent().getClassName());
    }

    @Test
    public void aProbeThroughANonWarpExitFailsTheConnectAndStopsTheEngine() throws Exception {
        // ensureReady writes the engine's config file, which is edited before connecting.
        suspend(c -> controller.engine.ensureReady(c));
        File config = new File(app.getFilesDir(), "usque/config.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath())));
        // The tunnel now leaves from an address the edge does not count as WARP.
        Files.write(config.toPath(), json.put("exit_ip", "127.0.0.1").toString().getBytes());

        // The connect fails before any service is requested, the detail names warp=off, and the
        // engine is stopped rather than left running.
        assertNull(connectInMode(RoutingMode.GLOBAL));
        assertEquals(ConnectionState.Error, state().phase);
        assertTrue(state().detail, state().detail.contains("warp=off"));
        assertFalse(controller.engine.isRunning());
    }

    @Test
    public void twoFailedHealthChecksHealTheTunnel() throws Exception {
        connectInMode(RoutingMode.GLOBAL);
        // The VPN service is not run, so its connected callback is called directly to reach
        // Connected.
        controller.onAppsConnected();
        assertEquals(ConnectionState.Connected, state().phase);
        // usque dies under the tunnel.
        ProcessHandle.current().descendants()
                .filter(p -> p.info().commandLine().orElse("").contains("libusque.so"))
                .forEach(ProcessHandle::destroy);
        // Health checks start only after the engine is seen as stopped, so the first check meets a
        // dead tunnel.
        await(() -> !controller.engine.isRunning());

        // The first failure is counted and shown as 1/2, while the phase stays Connected.
        suspend(c -> controller.checkTunnelHealth(c));
        assertEquals(ConnectionState.Connected, state().phase);
        assertTrue(state().detail, state().detail.contains("1/2"));
        // The second failure restarts the engine; the wait covers the restart and the return to
        // Connected.
        suspend(c -> controller.checkTunnelHealth(c));
        await(() -> state().phase == ConnectionState.Connected && controller.engine.isRunning());
        // The detail starts with the fixed prefix expected for a healed tunnel, and the exit is
        // reported as warp on again.
        assertTrue(state().detail, state().detail.startsWith("\u5df2\u81ea\u6108"));
        assertEquals("on", state().exitWarp);
    }

    @Test
    public void aConnectRefreshesTheChinaListThroughTheTunnelIntoTheCache() throws Exception {
        StringBuilder list = new StringBuilder("# china\n");
        for (int i = 0; i < 100; i++) {
            list.append("1.0.").append(i).append(".0/24\n");
        }
        byte[] body = list.toString().getBytes();
        // Port 0 picks a free port, which is read back to build the list URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/china.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            app.getPrefs().prefs.edit().putString("china_ip_list_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/china.txt").commit();
            File cache = new File(app.getFilesDir(), "china_ip_list.txt");
            connectInMode(RoutingMode.GLOBAL);
            // The list loads asynchronously after the connect. The cache must then hold the
            // downloaded bytes unchanged, comment line included.
            await(() -> ChinaIpList.ranges.get().length == 100);
            assertEquals(list.toString(), new String(Files.readAllBytes(cache.toPath())));
        } finally {
            // Stopped with no delay, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void trafficTotalsBecomeTodaysUsage() {
        // Totals are cumulative. The first call adds 1000 and 400, and the second adds the growth
        // of 500 and 200, giving 1500 and 600.
        controller.onTrafficTotals(1000, 400);
        controller.onTrafficTotals(1500, 600);
        assertEquals(1500, state().txBytes);
        // A counter that restarts lower adds nothing.
        controller.onTrafficTotals(200, 100);
        // After disconnect, the day's totals are expected in a new TrafficStore.
        controller.disconnect("Disconnected");

        // The first total is what the phone sends: the day's tx, shown under the same arrow.
        String today = LocalDate.now().format(TrafficStore.isoDateFormatter);
        assertEquals(new DayUsage(today, 1500, 600), new TrafficStore(app).loadDays().get(today));
    }
}
