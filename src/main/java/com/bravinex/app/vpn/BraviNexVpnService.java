/*
 * Brings up the device VPN that feeds all captured traffic into a native tun2socks library, which
 * forwards it to the local SOCKS5 port of the WARP/MASQUE engine. A CONNECT intent promotes the
 * service to the foreground and, if no tunnel exists yet, launches a coroutine on the IO scope.
 * startTunnel boots the engine if needed, then builds the TUN with routes and per-app rules chosen
 * by the routing mode. It writes a YAML config for the native side and passes that config and the
 * TUN descriptor to the native tunnel. stopTunnel undoes every step and is shared by disconnect,
 * revoke, destroy and every failure path.
 */
package com.bravinex.app.vpn;

import app.support.ApiCompat;
import app.support.RangeComparator;

import app.routing.RouteHelper;

import app.warp.ProxySettings;
import app.warp.RoutingMode;
import app.warp.WarpController;

import app.engine.DomainFilter;
import app.engine.EngineBoot;
import app.engine.EngineShutdown;
import app.engine.Inet4Range;
import app.engine.ChinaIpList;
import app.engine.PackageFilter;
import app.engine.TunnelStartContinuation;
import app.engine.YamlListItemFormatter;



import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.WarpApp;
import com.bravinex.engine.UsqueEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;


/**
 * The tunFd and statsJob instance fields, together with the static isActive flag, are the state
 * that both startTunnel and stopTunnel read and reset.
 */
public final class BraviNexVpnService extends VpnService {

    private static final String TAG = "BraviNexVpn";
    private static final int NOTIF_ID = 42;
    public static final String ACTION_CONNECT = "com.bravinex.app.vpn.CONNECT";
    public static final String ACTION_DISCONNECT = "com.bravinex.app.vpn.DISCONNECT";

    static {
        // Runs when the class loads, so the four native TProxy methods are bound before any of
        // them can be called.
        System.loadLibrary("hev-socks5-tunnel");
    }

    /** Process-wide liveness flag; set once the TUN is established, cleared in stopTunnel(). */
    private static boolean isActive;

    /**
     * Gives outside code static access to the liveness flag and to the native stats call.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Takes the path of the YAML written by writeHevConfig plus the raw TUN fd number; the fd
     * stays owned by tunFd, which stopTunnel closes only after stopping the native side.
     */
    private static final native boolean TProxyStartService(String configPath, int fd);
    private static final native boolean TProxyStopService();
    private static final native boolean TProxyIsRunning();
    private static final native long[] TProxyGetStats();

    /**
     * Uses a SupervisorJob, so a failed child, such as the stats loop, does not cancel the
     * tunnel-start coroutine or later launches.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    /**
     * Non-null only between a successful establish() and stopTunnel; onStartCommand checks it so a
     * repeated CONNECT does not build a second tunnel.
     */
    private ParcelFileDescriptor tunFd;
    /**
     * Holds at most one stats coroutine; startStatsLoop and stopTunnel cancel it before replacing
     * or clearing it.
     */
    private Job statsJob;

    public static final boolean isActive() {
        return Companion.isActive();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The case labels are the hash codes of the two action strings, and equals() confirms
            // each match; any other non-null action returns 1 without starting anything.
            switch (action.hashCode()) {
                case -228791297:
                    if (!action.equals(ACTION_CONNECT)) {
                        return 1;
                    }
                    break;
                case 1497699655:
                    if (action.equals(ACTION_DISCONNECT)) {
                        // Disconnect tears everything down and returns 2 rather than the 1 used on
                        // every other path.
                        stopTunnel();
                        return 2;
                    }
                    return 1;
                default:
                    return 1;
            }
        }
        // CONNECT, or a restart without an intent/action
        startForegroundCompat();
        // A start coroutine is launched only when no tunnel is held; the foreground notification
        // is still refreshed either way.
        if (tunFd == null) {
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TunnelStartContinuation(this, null));
        }
        return 1;
    }

    @Override
    public void onDestroy() {
        stopTunnel();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        stopTunnel();
        super.onRevoke();
    }

    private final void startForegroundCompat() {
        NotificationManager nm = (NotificationManager) getSystemService(NotificationManager.class);
        int i = Build.VERSION.SDK_INT;
        // The channel is recreated on every start; Android treats creating an existing channel id
        // as an update, so repeated calls are harmless.
        nm.createNotificationChannel(new NotificationChannel("bravinex_vpn", "BraviNex VPN", 2));
        Intent open = new Intent(this, MainActivity.class).addFlags(536870912);
        PendingIntent pi = PendingIntent.getActivity(this, 0, open, 67108864);
        // The notification's disconnect button sends ACTION_DISCONNECT back into onStartCommand
        // through a service PendingIntent.
        Intent stopIntent = new Intent(this, BraviNexVpnService.class).setAction(ACTION_DISCONNECT);
        PendingIntent stopPi = PendingIntent.getService(this, 1, stopIntent, 67108864);
        Notification notification = new NotificationCompat.Builder(this, "bravinex_vpn")
                .setContentTitle(getString(R.string.vpn_notification_title))
                .setContentText(getString(R.string.vpn_notification_text))
                .setSmallIcon(R.drawable.ic_vpn_notification)
                .setContentIntent(pi)
                .addAction(0, getString(R.string.vpn_disconnect), stopPi)
                .setOngoing(true)
                .build();
        // On API 34 and above the foreground start goes through ApiCompat; older releases use the
        // plain call with NOTIF_ID.
        if (i >= 34) {
            ApiCompat.startForegroundTyped(this, notification);
        } else {
            startForeground(NOTIF_ID, notification);
        }
    }

    /**
     * Everything in the body runs inside one try, so any exception sets the controller error and
     * runs stopTunnel, leaving no half-built tunnel.
     */
    public final void startTunnel() {
        WarpApp app = WarpApp.instance;
        WarpApp app2 = WarpApp.instance;
        ProxySettings prefs = app2.getPrefs();
        WarpController clientVm = app2.getController();

        // Ensure WARP is registered BEFORE building the VPN session. If
        // engine not running yet, start it synchronously on this thread.
        UsqueEngine engine = clientVm.engine;
        RoutingMode mode = prefs.getConnectionMode();

        try {
            if (!engine.isRunning()) {
                // runBlocking blocks the calling thread until the boot attempt finishes; the
                // second isRunning() check is the real gate, because boot may return without the
                // engine running.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> new EngineBoot(clientVm).boot(c));
                // Re-check after the boot attempt.
                if (!engine.isRunning()) {
                    clientVm.setError("WARP/MASQUE not ready — refusing to capture traffic");
                    stopSelf();
                    return;
                }
            }

            Builder builder = new Builder()
                .setSession("BraviNex")
                .setBlocking(false)
                .setMtu(1280)
                .addAddress("10.255.0.2", 32)
                .addDnsServer("198.18.0.2");

            SharedPreferences sp = prefs.prefs;

            switch (mode) {
                case APPS: {
                    // APPS: per-app routing. Only listed packages' traffic enters
                    // the TUN; the full-tunnel route + LAN excludes still apply.
                    List appsList = PackageFilter.knownAppPackages;
                    // When no selection has ever been saved, ProxySettings.excludedApps is used as
                    // the package set instead, and only packages that are installed survive the
                    // filter.
                    Set<String> selected = sp.getStringSet("selected_apps", null);
                    List<String> pkgs = PackageFilter.filterInstalledPackages(
                        this,
                        selected == null ? ProxySettings.excludedApps : selected
                    );
                    if (pkgs.isEmpty()) {
                        // No matching apps — stop rather than silently routing nothing.
                        clientVm.setError("未找到已选择的应用，请在设置中勾选分流应用");
                        stopSelf();
                        return;
                    }
                    for (String p : pkgs) {
                        try {
                            // Each package is added on its own, so one rejected package is logged
                            // and skipped without dropping the rest.
                            builder.addAllowedApplication(p);
                        } catch (Exception e) {
                            Log.w(TAG, "addAllowedApplication " + p + ": " + e.getMessage());
                        }
                    }
                    builder.addRoute("0.0.0.0", 0);
                    applyLanExclusions(builder);
                    Log.i(TAG, "APPS mode allow=" + CollectionsKt.joinToString(pkgs, ", ", "", "", -1, "...", null));
                    break;
                }
                default: {
                    // Other modes: full-tunnel route with LAN/Tailscale (and optionally China) excludes.
                    builder.addRoute("0.0.0.0", 0);
                    applyLanExclusions(builder);
                    applyTailscaleExclusions(builder);
                    if (sp.getBoolean("split_tunneling", false)) {
                        applyChinaExclusions(builder);
                    }
                    break;
                }
            }

            // Android's VpnService.Builder refuses to mix allowed and disallowed applications, so
            // the disallow rules are added only in the modes that used no allow list.
            if (mode != RoutingMode.APPS) {
                // Keep this app's own traffic out of the VPN
                try {
                    builder.addDisallowedApplication(getPackageName());
                } catch (Exception e) {
                }

                // Exclude the Tailscale app if it is installed
                PackageManager pm = getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when Tailscale is absent, and
                    // that skips the disallow call.
                    pm.getPackageInfo("com.tailscale.ipn", 0);
                    try {
                        builder.addDisallowedApplication("com.tailscale.ipn");
                    } catch (Exception e2) {
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Tailscale not installed
                }
            }

            if (Build.VERSION.SDK_INT >= 29) {
                ApiCompat.applyUnmetered(builder);
            }

            // establish() returns null when the app no longer holds VPN permission; nothing has
            // started yet at this point, so stopSelf is enough.
            ParcelFileDescriptor fd = builder.establish();
            if (fd == null) {
                clientVm.setError("VPN establish() failed — permission revoked?");
                stopSelf();
                return;
            }
            this.tunFd = fd;
            // isActive becomes true before the native start; if that start fails, stopTunnel
            // clears the flag again.
            isActive = true;

            File config = writeHevConfig(prefs.getSocksPort());

            // tun2socks needs both the config file and an already established fd, which is why
            // this call comes last.
            boolean ok = TProxyStartService(config.getAbsolutePath(), fd.getFd());
            if (!ok) {
                Log.e(TAG, "TProxyStartService returned false");
                clientVm.setError("tun2socks failed to start");
                stopTunnel();
                return;
            }
            clientVm.onAppsConnected();
            // The stats loop starts only after a successful native start, so stopTunnel's cancel
            // is the only way it ends.
            startStatsLoop();
            Log.i(TAG, "VPN up mode=" + mode + " → socks 127.0.0.1:" + prefs.getSocksPort());
        } catch (Exception e) {
            Log.e(TAG, "startTunnel failed", e);
            String msg = e.getMessage();
            clientVm.setError(msg != null ? msg : "VPN start failed");
            stopTunnel();
        }
    }

    /**
     * Each step tolerates state that is already stopped: a null job or fd is skipped and native or
     * close errors are swallowed. That lets it run from onDestroy, onRevoke, disconnect and
     * partial failures alike.
     */
    private final void stopTunnel() {
        Job sl = this.statsJob;
        if (sl != null) {
            sl.cancel(null);
        }
        this.statsJob = null;
        try {
            // The native stop is asked for only when the library reports itself running, which
            // keeps the call a no-op after a failed start.
            if (TProxyIsRunning()) {
                TProxyStopService();
            }
        } catch (Exception e) {
            Log.w(TAG, "stop hev: " + e.getMessage());
        }
        try {
            ParcelFileDescriptor fd = this.tunFd;
            if (fd != null) {
                fd.close();
            }
        } catch (Exception e) {
        }
        this.tunFd = null;
        isActive = false;

        // Also shut down the engine, not just the TUN.
        try {
            // Blocks the current thread until the engine shutdown coroutine finishes, so the
            // engine is down before the controller is told it is disconnected.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> new EngineShutdown(s).shutdown(c));
        } catch (InterruptedException e) {
        }

        WarpApp app = WarpApp.instance;
        WarpApp.instance.getController().disconnect("Disconnected");
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    // ── Routing exclusions (Android 13+) ──────────────────────────────────────
    // We use full tunnel routes (0.0.0.0/0), so LAN ranges and Tailscale CGNAT
    // routes are carved out again.

    private final void applyLanExclusions(Builder builder) {
        if (Build.VERSION.SDK_INT < 33) {
            Log.i(TAG, "excludeRoute needs API 33+; skipping LAN route excludes");
            return;
        }
        // The three private IPv4 blocks plus link-local, so local network and link-local traffic
        // bypass the tunnel.
        List<Pair<String, Integer>> routes = CollectionsKt.listOf(
            new Pair<>("10.0.0.0", 8),
            new Pair<>("172.16.0.0", 12),
            new Pair<>("192.168.0.0", 16),
            new Pair<>("169.254.0.0", 16)
        );
        for (Pair<String, Integer> r : routes) {
            String addr = (String) r.getFirst();
            int prefix = ((Number) r.getSecond()).intValue();
            try {
                // Failures are logged for each range, so one bad exclude does not stop the others.
                RouteHelper.excludeRoute(builder, RouteHelper.ipPrefix(InetAddress.getByName(addr), prefix));
            } catch (Exception e) {
                Log.w(TAG, "excludeRoute LAN " + addr + "/" + prefix + ": " + e.getMessage());
            }
        }
        Log.i(TAG, "LAN route excludes applied");
    }

    private final void applyTailscaleExclusions(Builder builder) {
        // excludeRoute() is API 33+; older releases skip these excludes.
        if (Build.VERSION.SDK_INT < 33) {
            Log.i(TAG, "excludeRoute needs API 33+; skipping Tailscale route excludes");
            return;
        }
        // Tailscale tailnet uses CGNAT 100.64.0.0/10 (100.64.0.0 – 100.127.255.255)
        // for peer addresses. 100.100.100.100 (MagicDNS) lies inside it but is
        // listed explicitly.
        List<Pair<String, Integer>> routes = CollectionsKt.listOf(
            new Pair<>("100.64.0.0", 10),
            new Pair<>("100.100.100.100", 32)
        );
        for (Pair<String, Integer> r : routes) {
            String addr = (String) r.getFirst();
            int prefix = ((Number) r.getSecond()).intValue();
            try {
                RouteHelper.excludeRoute(builder, RouteHelper.ipPrefix(InetAddress.getByName(addr), prefix));
            } catch (Exception e) {
                Log.w(TAG, "excludeRoute " + addr + "/" + prefix + ": " + e.getMessage());
            }
        }
        // Tailscale's IPv6 ULA range.
        try {
            // The prefix length for this IPv6 exclude is chosen inside RouteHelper.ipv6Prefix, not
            // here.
            RouteHelper.excludeRoute(builder, RouteHelper.ipv6Prefix(InetAddress.getByName("fd7a:115c:a1e0::")));
        } catch (Exception e) {
            Log.w(TAG, "excludeRoute TS IPv6: " + e.getMessage());
        }
    }

    // ── Domain routing ──────────────────────────────────────────────────────────

    /** Build the YAML direct section for domain routing; empty when disabled or
     *  when there are no domains. */
    private final String buildDirectSection() {
        WarpApp app = WarpApp.instance;
        WarpApp app2 = WarpApp.instance;
        ProxySettings prefs = app2.getPrefs();
        if (!prefs.prefs.getBoolean("domain_routing", false)) return "";
        Set chinaDomains = DomainFilter.chinaDomains;
        Collection<String> userDomains = DomainFilter.normalizeDomains(prefs.getDirectDomains());
        // Sorted copy of the domains
        List merged;
        // Sorts the domains in natural string order so the generated YAML lists them the same way
        // for the same set.
        if (userDomains.size() <= 1) {
            merged = CollectionsKt.toList(userDomains);
        } else {
            Comparable[] sorted = userDomains.toArray(new Comparable[0]);
            if (sorted.length > 1) {
                Arrays.sort(sorted);
            }
            merged = ArraysKt.asList(sorted);
        }
        // With domain routing on but no domains, the result is still empty, so writeHevConfig
        // emits no direct block.
        if (merged.isEmpty()) return "";

        String domains = CollectionsKt.joinToString(merged, "\n", "", "", -1, "...", YamlListItemFormatter.formatter);
        Log.i(TAG, "domain routing: " + merged.size() + " rules, dns=223.5.5.5");
        // The indentation matters: writeHevConfig strips its margin only from the first line,
        // "direct:", and the nested lines keep their two-space YAML indent.
        return "direct:\n  dns: '223.5.5.5'\n  domains:\n" + domains;
    }

    // ── China-direct: route non-CN IPs only through VPN ──────────────────────────

    /** Excludes the China IPv4 ranges from the tunnel (API 33+), split into
     *  aligned prefixes and capped at a fixed number of route excludes. */
    private final void applyChinaExclusions(Builder builder) {
        if (Build.VERSION.SDK_INT < 33) {
            Log.i(TAG, "splitTunneling on but excludeRoute needs API 33+; full-proxy fallback");
            return;
        }
        // Ranges are inclusive start/end pairs held as longs, so the full unsigned 32-bit range
        // fits.
        Inet4Range[] ranges = (Inet4Range[]) ChinaIpList.ranges.get();
        if (ranges.length == 0) {
            Log.w(TAG, "splitTunneling on but ChinaIpList empty; skipping");
            return;
        }
        // The cap counts only successful excludes; more than 8 failures abort the method without
        // its summary log.
        final int MAX_EXCLUDES = 64;
        int ok = 0, failed = 0;
        // Sort the ranges before carving them into prefixes.
        RangeComparator comparator = new RangeComparator(5);
        Inet4Range[] sorted = ranges;
        if (ranges.length != 0) {
            // Sorting a copy leaves the shared ChinaIpList array in its original order.
            sorted = Arrays.copyOf(ranges, ranges.length);
            if (sorted.length > 1) {
                Arrays.sort(sorted, comparator);
            }
        }
        List<Inet4Range> sortedRanges = ArraysKt.asList(sorted);
        outer:
        for (Inet4Range r : sortedRanges) {
            if (ok >= MAX_EXCLUDES) {
                Log.i(TAG, "splitTunneling cap reached (" + MAX_EXCLUDES
                    + "); skipping remaining " + (ranges.length - ok) + " ranges");
                break;
            }
            long cur = r.start;
            while (cur <= r.end) {
                if (ok >= MAX_EXCLUDES) {
                    break outer;
                }
                int bits = largestBlock(cur, r.end);
                int prefix = 32 - bits;
                // Big-endian split of the 32-bit address, so a cur of 0x0A000000 becomes 10.0.0.0.
                byte[] bytes = new byte[]{
                    (byte) ((cur >> 24) & 0xFF),
                    (byte) ((cur >> 16) & 0xFF),
                    (byte) ((cur >> 8)  & 0xFF),
                    (byte) ( cur        & 0xFF),
                };
                try {
                    RouteHelper.excludeRoute(builder,
                        RouteHelper.ipPrefix(InetAddress.getByAddress(bytes), prefix));
                    ok++;
                } catch (Exception e) {
                    failed++;
                    if (failed > 8) {
                        Log.w(TAG, "excludeRoute failures=" + failed + "; stopping early");
                        return;
                    }
                }
                // Moves to the first address after the block just excluded, which keeps every
                // following block aligned.
                cur += 1L << bits;
                if (cur == 0L) {
                    break;
                }
            }
        }
        Log.i(TAG, "splitTunneling applied: ok=" + ok + " fail=" + failed
            + " (cap=" + MAX_EXCLUDES + ", ranges=" + ranges.length + ")");
    }

    /** Host bits (0..32) of an aligned block that starts at start and ends at or before end. */
    private final int largestBlock(long start, long end) {
        // Only the whole address space returns 32 (prefix /0); every other case is capped at 31,
        // which keeps the prefix at least /1.
        if (start == 0L && end == 4294967295L) {
            return 32; // /0
        }
        // numberOfTrailingZeros(0) would be 64, so a start of 0 uses 31 instead and lets the size
        // limit decide; 0 to 255 gives 8 bits, a /24.
        int bits = start != 0L ? Long.numberOfTrailingZeros(start) : 31;
        if (bits > 31) {
            bits = 31;
        }
        long size = (end - start) + 1;
        int maxBySize = 0;
        // The largest power of two within the size, so the block ends at or before end: a span of
        // 11 addresses from an aligned start is split into a /29, a /31 and a /32.
        while (size > 1) {
            maxBySize++;
            size >>= 1;
        }
        if (bits > maxBySize) {
            bits = maxBySize;
        }
        if (bits > 31) {
            bits = 31;
        }
        return bits;
    }

    /**
     * Cancelling the previous job first keeps at most one stats loop running.
     */
    private final void startStatsLoop() {
        Job sl = this.statsJob;
        if (sl != null) {
            sl.cancel(null);
        }
        this.statsJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StatsLoop(2, null));
    }

    /**
     * Overwrites the cached config on each start, so changes to the port or domains take effect on
     * the next connect.
     */
    private final File writeHevConfig(int warpPort) throws IOException {
        File f = new File(getCacheDir(), "hev-socks5-tunnel.yaml");

        String directSection = buildDirectSection();
        // The socks5 port is the engine's local SOCKS port; directSection is appended after a
        // margin character so its first line is un-indented like the other top-level keys.
        String yaml = "\n            |misc:\n            |  task-stack-size: 86016\n            |  log-level: warn\n            |tunnel:\n            |  mtu: 1280\n            |  icmp: 'reply'\n            |socks5:\n            |  port: "
                + warpPort
                + "\n            |  address: '127.0.0.1'\n            |  udp: 'tcp'\n            |mapdns:\n            |  address: 198.18.0.2\n            |  port: 53\n            |  network: 198.18.0.0\n            |  netmask: 255.254.0.0\n            |  cache-size: 10000\n            |"
                + directSection
                + "\n        ";
        // Strip the "|" margin: drop blank first/last lines and everything up to
        // and including the margin prefix on each line.
        String marginPrefix = "|";
        // The prefix is a non-blank constant, so this check never throws here.
        if (StringsKt.isBlank(marginPrefix)) {
            throw new IllegalArgumentException("marginPrefix must be non-blank string.");
        }
        // The leading newline makes the first line empty and the trailing spaces make the last
        // line blank, so the check below drops both.
        List<String> lines = SequencesKt.toList(StringsKt.lineSequence(yaml));
        int length = yaml.length();
        int lastIndex = CollectionsKt.getLastIndex(lines);
        ArrayList<String> kept = new ArrayList<>();
        int index = 0;
        for (String line : lines) {
            int nextIndex = index + 1;
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String result = null;
            // Interior lines are always kept, even blank ones, so an empty directSection still
            // leaves one empty line in the output.
            if ((index != 0 && index != lastIndex) || !StringsKt.isBlank(line)) {
                int firstNonWhitespace = -1;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                        firstNonWhitespace = i;
                        break;
                    }
                }
                String stripped = null;
                // Only lines whose first non-whitespace character is the margin lose their leading
                // text; lines from directSection after its first line have no margin and pass
                // through unchanged.
                if (firstNonWhitespace != -1 && line.startsWith(marginPrefix, firstNonWhitespace)) {
                    stripped = line.substring(firstNonWhitespace + 1);
                }
                result = stripped != null ? stripped : line;
            }
            if (result != null) {
                kept.add(result);
            }
            index = nextIndex;
        }
        StringBuilder joined = new StringBuilder(length);
        CollectionsKt.joinTo(kept, joined, "\n", "", "", -1, "...", null);
        // Adds one trailing newline so the file ends with a complete line.
        String trimmed = joined.toString() + "\n";
        // Opening without append truncates any earlier config; on a write error the stream is
        // closed and the exception rethrown.
        FileOutputStream stream = new FileOutputStream(f, false);
        try {
            byte[] bytes = trimmed.getBytes(Charsets.UTF_8);
            stream.write(bytes);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(stream, th);
            }
        }
        stream.close();
        return f;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Static bridge so code outside the service can read the native traffic counters.
         */
        final long[] TProxyGetStats() {
            return BraviNexVpnService.TProxyGetStats();
        }

        /**
         * Reads the static flag, so the answer is process-wide and does not depend on a service
         * instance.
         */
        public final boolean isActive() {
            return BraviNexVpnService.isActive;
        }
    }
}
