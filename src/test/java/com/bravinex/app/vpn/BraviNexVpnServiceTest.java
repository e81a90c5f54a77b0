/*
 * Runs the VPN service the way the controller launches it and checks what reaches the VPN builder
 * shadow and the generated tunnel config. Each test builds a fresh controller on a free SOCKS
 * port. It connects by capturing the intent the controller starts, runs the service with that
 * intent, then waits on the controller's phase. ShadowVpnBuilder.last and peer expose the
 * established session and the writable end of its TUN pipe. tearDown destroys every started
 * service and stops the engine.
 */
package com.bravinex.app.vpn;

import static com.bravinex.app.StartScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import app.engine.ChinaIpList;
import app.engine.Inet4Range;
import app.warp.ConnectionState;
import app.warp.WarpController;
import app.warp.WarpUiState;

import com.bravinex.app.StartScreen;
import com.bravinex.app.WarpApp;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VPN service as the controller starts it, with the usque, trace and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BraviNexVpnServiceTest {
    private final WarpApp app = (WarpApp) RuntimeEnvironment.getApplication();
    private Process trace;
    private WarpController controller;
    private int socksPort;
    /**
     * Every service built in a test, so tearDown can destroy each one.
     */
    private final List<BraviNexVpnService> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        trace = StartScreen.host(app);
        try (ServerSocket free = new ServerSocket(0)) {
            socksPort = free.getLocalPort();
        }
        app.getPrefs().prefs.edit().putInt("socks_port", socksPort).commit();
        // The engine takes its port when the controller is made.
        controller = app.controller = new WarpController(app, app.getPrefs());
        // Cleared so that a test can tell whether establish() ran at all.
        ShadowVpnBuilder.last = null;
    }

    @After
    public void tearDown() throws Exception {
        services.forEach(BraviNexVpnService::onDestroy);
        // engine.stop is a suspend function, so Java calls it through runBlocking by passing the
        // continuation.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> controller.engine.stop(c));
        trace.destroy();
    }

    private WarpUiState state() {
        return controller.state.getValue();
    }

    private BraviNexVpnService start(Intent intent) {
        BraviNexVpnService service = Robolectric.buildService(BraviNexVpnService.class, intent).create().startCommand(0, 1).get();
        services.add(service);
        return service;
    }

    /** Connects through the controller and runs the service with the intent it sends. */
    private BraviNexVpnService connect(String mode) throws InterruptedException {
        app.getPrefs().prefs.edit().putString("connection_mode", mode).commit();
        controller.connect();
        // Waits until the controller either fails or asks for a service start; the shadow only
        // records that intent, so the test starts the service itself.
        await(() -> state().phase == ConnectionState.Error || shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        BraviNexVpnService service = start(intent);
        // The connection has settled once the phase has moved past EstablishingVpn.
        await(() -> state().phase != ConnectionState.EstablishingVpn);
        return service;
    }

    @Test
    public void globalConnectCarriesTrafficUntilDisconnect() throws Exception {
        // Turns on domain routing with two direct domains; the config lists them in sorted order.
        app.getPrefs().prefs.edit().putBoolean("domain_routing", true)
                .putStringSet("direct_domains", new HashSet<>(Arrays.asList("example.cn", "b.example.cn"))).commit();
        BraviNexVpnService service = connect("GLOBAL");
        assertEquals(state().detail, ConnectionState.Connected, state().phase);
        assertTrue(BraviNexVpnService.isActive());

        // The tunnel config is written to the cache dir and must point at the SOCKS port chosen in
        // setUp.
        String yaml = new String(Files.readAllBytes(new File(app.getCacheDir(), "hev-socks5-tunnel.yaml").toPath()));
        assertTrue(yaml, yaml.contains("socks5:\n  port: " + socksPort + "\n  address: '127.0.0.1'\n"));
        assertTrue(yaml, yaml.endsWith("direct:\n  dns: '223.5.5.5'\n  domains:\n    - 'b.example.cn'\n    - 'example.cn'\n"));
        ShadowVpnBuilder tun = ShadowVpnBuilder.last;
        // Global mode routes all IPv4 into the tunnel, excludes private, link-local and the other
        // listed prefixes, and keeps this app's own traffic out.
        assertEquals(Arrays.asList("0.0.0.0/0"), tun.routes);
        assertEquals(Arrays.asList("10.0.0.0/8", "172.16.0.0/12", "192.168.0.0/16", "169.254.0.0/16",
                "100.64.0.0/10", "100.100.100.100/32", "fd7a:115c:a1e0:0:0:0:0:0/48"), tun.excludedRoutes);
        assertEquals(Arrays.asList(app.getPackageName()), tun.disallowed);

        // Packets the phone sends into the TUN reach the controller's totals.
        try (FileOutputStream phone = new FileOutputStream(ShadowVpnBuilder.peer.getFileDescriptor())) {
            phone.write(new byte[1200]);
            phone.flush();
            await(() -> state().txBytes == 1200);
        }

        // The disconnect action is delivered directly to the running service, which stops itself
        // and the engine.
        service.onStartCommand(new Intent(BraviNexVpnService.ACTION_DISCONNECT), 0, 2);
        assertFalse(BraviNexVpnService.isActive());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(ConnectionState.Disconnected, state().phase);
        assertFalse(controller.engine.isRunning());
    }

    @Test
    public void splitTunnellingExcludesChinaInAlignedBlocks() throws Exception {
        // ChinaIpList.ranges is global state, so the saved list is restored in finally for later
        // tests.
        Inet4Range[] saved = ChinaIpList.ranges.get();
        ChinaIpList.ranges.set(new Inet4Range[]{
                new Inet4Range(0xFFFFFFFEL, 0xFFFFFFFFL),      // the top of the space ends the walk
                new Inet4Range(0x01000001L, 0x01000003L),      // unaligned start: /32 then /31
                new Inet4Range(0x02000000L, 0x0200000AL),      // 11 addresses: /29, /31, /32
                new Inet4Range(0L, 0xFFFFFFFFL)});             // the whole space is the one /0
        app.getPrefs().prefs.edit().putBoolean("split_tunneling", true).commit();
        try {
            // Started without a running engine, the service boots it first.
            start(new Intent(BraviNexVpnService.ACTION_CONNECT));
            await(() -> state().phase == ConnectionState.Connected || state().phase == ConnectionState.Error);
            assertEquals(state().detail, ConnectionState.Connected, state().phase);
        } finally {
            ChinaIpList.ranges.set(saved);
        }
        // The first seven excluded routes are the fixed private prefixes, so the China blocks
        // begin at index 7, listed by start address rather than input order.
        List<String> excluded = ShadowVpnBuilder.last.excludedRoutes;
        assertEquals(Arrays.asList("0.0.0.0/0", "1.0.0.1/32", "1.0.0.2/31",
                "2.0.0.0/29", "2.0.0.8/31", "2.0.0.10/32", "255.255.255.254/31"),
                excluded.subList(7, excluded.size()));
    }

    @Test
    public void appsModeAllowsOnlyTheSelectedInstalledApps() throws Exception {
        // Only one package is installed in the shadow package manager, and the builder shadow
        // looks up every package it is given.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        app.getPrefs().prefs.edit().putStringSet("selected_apps", new HashSet<>(Arrays.asList("com.discord"))).commit();
        // When none of the selected packages is installed, the service fails before establishing,
        // so last stays null and the service stops itself.
        BraviNexVpnService refused = connect("APPS");
        assertEquals(ConnectionState.Error, state().phase);
        assertTrue(state().detail, state().detail.contains("\u672a\u627e\u5230\u5df2\u9009\u62e9\u7684\u5e94\u7528"));
        assertNull(ShadowVpnBuilder.last);
        await(() -> shadowOf(refused).isStoppedBySelf());

        // With one installed package among the selection, only that package is allowed and the one
        // that is not installed is left out.
        app.getPrefs().prefs.edit().putStringSet("selected_apps", new HashSet<>(Arrays.asList("com.discord", "com.android.chrome"))).commit();
        connect("APPS");
        assertEquals(state().detail, ConnectionState.Connected, state().phase);
        assertEquals(Arrays.asList("com.android.chrome"), ShadowVpnBuilder.last.allowed);
        assertTrue(ShadowVpnBuilder.last.disallowed.isEmpty());
    }
}
