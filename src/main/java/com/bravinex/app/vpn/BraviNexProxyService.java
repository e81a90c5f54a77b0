/*
 * Foreground service that runs the local proxy mode. A CONNECT intent, or a restart with no
 * intent, builds an ongoing notification with a Disconnect button and puts the service in the
 * foreground. Unless proxyActive is already set, it then launches ProxyStartContinuation on an IO
 * scope. DISCONNECT and onDestroy both go through stopProxy, which clears the system proxy
 * setting, stops the HTTP relay, resets proxyActive, stops the engine, notifies the controller and
 * leaves the foreground. proxyActive is static so the tile can read it without binding to the
 * service.
 */
package com.bravinex.app.vpn;

import notification.Action;
import notification.ActionExtender;
import notification.ActionFactory;
import notification.AuthCompat;
import notification.BuilderCompat;
import notification.BuilderFactory;
import notification.BuilderOptions;
import notification.ContextualCompat;
import notification.SemanticCompat;
import notification.TextCompat;

import icon.IconHelper;

import foreground.ForegroundCompat;

import androidx.collection.ArraySet;


import app.engine.EngineStop;
import app.engine.ProxyStartContinuation;

import proxy.ProxyServer;


import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;
import androidx.core.app.Person;

import com.bravinex.app.MainActivity;
import com.bravinex.app.R;
import com.bravinex.app.WarpApp;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class BraviNexProxyService extends Service {
    /**
     * Shared across the process and read by WarpTileService; stopProxy resets it to false.
     */
    public static boolean proxyActive;
    /**
     * The supervisor job keeps one failed child from cancelling the others, and the IO dispatcher
     * keeps blocking socket work off the main thread.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public final ProxyServer relay = new ProxyServer();
    /**
     * Guards the clearing of the global http_proxy setting; stopProxy resets it after one attempt,
     * whether or not that write succeeded.
     */
    public boolean systemProxySet;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * Called from both DISCONNECT and onDestroy, so it may run twice. The systemProxySet flag and
     * the relay's running flag make those two steps happen only once, while the engine stop and
     * the controller disconnect run on each call.
     */
    public final void stopProxy() {
        if (this.systemProxySet) {
            try {
                // Writing ":0" to the global http_proxy setting is how this step clears it.
                // Without the WRITE_SECURE_SETTINGS permission the write throws a
                // SecurityException, which is only logged.
                Settings.Global.putString(getContentResolver(), "http_proxy", ":0");
                Log.i("SystemHttpProxy", "http_proxy cleared");
            } catch (SecurityException e) {
                Log.w("SystemHttpProxy", "WRITE_SECURE_SETTINGS missing: " + e.getMessage());
            } catch (Exception e2) {
                Log.w("SystemHttpProxy", "clear failed: " + e2.getMessage());
            }
            this.systemProxySet = false;
        }
        try {
            ProxyServer server = this.relay;
            // compareAndSet lets only one caller move the relay from running to stopped, so the
            // socket is closed once even if stopProxy runs twice.
            if (server.running.compareAndSet(true, false)) {
                try {
                    ServerSocket serverSocket = server.socket;
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Throwable th) {
                    // A failure to close is wrapped as a Result failure and discarded; the socket
                    // reference is cleared either way.
                    kotlin.ResultKt.createFailure(th);
                }
                server.socket = null;
                Log.i("HttpSocksRelay", "HTTP relay stopped");
            }
        } catch (Throwable th2) {
            kotlin.ResultKt.createFailure(th2);
        }
        proxyActive = false;
        try {
            // runBlocking holds the calling thread, which here is the main thread, until
            // EngineStop finishes. If that thread is interrupted, its interrupt flag is set again.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> new EngineStop((CoroutineScope) s).stop((kotlin.coroutines.Continuation) c));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        WarpApp warpApp = WarpApp.instance;
        warpApp.getController().disconnect("Disconnected");
        // 1 is STOP_FOREGROUND_REMOVE, which also removes the notification.
        stopForeground(1);
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        stopProxy();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        // A null intent, as when the system restarts the sticky service, has a null action and
        // falls through to the start path.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The switch matches on hashCode and then confirms with equals; unknown actions return
            // START_STICKY (1) without starting anything.
            switch (action.hashCode()) {
                case 402588601:
                    if (!action.equals("com.bravinex.app.proxy.CONNECT")) {
                        return 1;
                    }
                    break;
                case -1020515507:
                    if (action.equals("com.bravinex.app.proxy.DISCONNECT")) {
                        stopProxy();
                        // START_NOT_STICKY (2) keeps the system from recreating the service after
                        // a user disconnect.
                        return 2;
                    }
                    return 1;
                default:
                    return 1;
            }
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
        int sdkInt = Build.VERSION.SDK_INT;
        // Importance 2 is IMPORTANCE_LOW, so the ongoing notification appears without sound.
        notificationManager.createNotificationChannel(new NotificationChannel("bravinex_proxy", "BraviNex Proxy", 2));
        // Tapping the notification opens MainActivity, reusing it if it is already on top; the
        // PendingIntent is immutable.
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, (Class<?>) MainActivity.class).addFlags(536870912), 67108864);
        // The Disconnect button sends DISCONNECT back to this service's onStartCommand; request
        // code 1 keeps it distinct from the activity intent.
        PendingIntent service = PendingIntent.getService(this, 1, new Intent(this, (Class<?>) BraviNexProxyService.class).setAction("com.bravinex.app.proxy.DISCONNECT"), 67108864);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // A template Notification collects the fields that are copied into the platform builder
        // below.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList arrayList4 = new ArrayList();
        CharSequence sanitize = TextCompat.sanitize(getString(R.string.app_name));
        CharSequence sanitize2 = TextCompat.sanitize(getString(R.string.warp_proxy_running));
        notification.icon = R.drawable.ic_copy;
        String disconnectLabel = getString(R.string.disconnect);
        arrayList.add(new Action(disconnectLabel, service));
        // Flag 2 is FLAG_ONGOING_EVENT. It becomes setOngoing(true), so the user cannot swipe the
        // notification away.
        notification.flags |= 2;
        new ArrayList();
        Bundle bundle = new Bundle();
        Notification.Builder builder = BuilderFactory.newBuilder(this, "bravinex_proxy");
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((2 & notification.flags) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(sanitize).setContentText(sanitize2).setContentInfo(null).setContentIntent(activity).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        ActionFactory.setPublicVersion(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        // Each action, here only Disconnect, becomes a platform action carrying a copy of its
        // extras. The reply, semantic, contextual and authentication settings are added too, each
        // only on the API level that supports it.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Action action3 = (Action) it.next();
            if (action3.icon == null) {
                action3.getClass();
            }
            IconCompat actionIcon = action3.icon;
            Notification.Action.Builder actionBuilder = ActionFactory.newActionBuilder(actionIcon != null ? IconHelper.toIcon(actionIcon, null) : null, action3.title, action3.actionIntent);
            Bundle actionExtras = action3.extras != null ? new Bundle(action3.extras) : new Bundle();
            boolean allowGeneratedReplies = action3.allowGeneratedReplies;
            actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            int actionSdkInt = Build.VERSION.SDK_INT;
            ActionExtender.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (actionSdkInt >= 28) {
                SemanticCompat.setSemanticAction(actionBuilder, 0);
            }
            if (actionSdkInt >= 29) {
                ContextualCompat.setContextual(actionBuilder, false);
            }
            if (actionSdkInt >= 31) {
                AuthCompat.setAuthenticationRequired(actionBuilder, false);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", action3.showsUserInterface);
            BuilderCompat.addExtras(actionBuilder, actionExtras);
            BuilderCompat.addAction(builder, BuilderCompat.buildAction(actionBuilder));
        }
        int buildSdkInt = Build.VERSION.SDK_INT;
        builder.setShowWhen(true);
        BuilderCompat.setLocalOnly(builder, false);
        BuilderCompat.setShortcutId(builder, null);
        BuilderCompat.setSortKey(builder, null);
        BuilderCompat.setGroupSummary(builder, false);
        BuilderOptions.setGroup(builder, null);
        BuilderOptions.setGroupAlertBehavior(builder, 0);
        BuilderOptions.setBadgeIconType(builder, 0);
        BuilderOptions.setCategory(builder, null);
        BuilderOptions.setSoundAndAttributes(builder, notification.sound, notification.audioAttributes);
        // Before API 28, people are added as legacy URIs merged with plain person strings; from
        // API 28 they are added further down as Person objects.
        if (buildSdkInt < 28) {
            int size = arrayList2.size();
            ArrayList arrayList5 = new ArrayList(size);
            Iterator it2 = arrayList2.iterator();
            while (it2.hasNext()) {
                arrayList5.add(((Person) it2.next()).resolveToLegacyUri());
            }
            int peopleSize = arrayList5.size();
            int totalSize = arrayList4.size() + peopleSize;
            ArraySet merged = new ArraySet(totalSize);
            merged.addAll(arrayList5);
            merged.addAll(arrayList4);
            arrayList4 = new ArrayList(merged);
        }
        if (!arrayList4.isEmpty()) {
            Iterator it3 = arrayList4.iterator();
            while (it3.hasNext()) {
                BuilderOptions.addPerson(builder, (String) it3.next());
            }
        }
        Bundle bundle2;
        // Invisible actions are packed into a car extensions bundle, keyed by their index as "0",
        // "1" and so on.
        if (arrayList3.size() > 0) {
            bundle2 = new Bundle();
            Bundle bundle3 = bundle2.getBundle("android.car.EXTENSIONS");
            if (bundle3 == null) {
                bundle3 = new Bundle();
            }
            Bundle bundle4 = new Bundle(bundle3);
            Bundle bundle5 = new Bundle();
            for (int i3 = 0; i3 < arrayList3.size(); i3++) {
                String num = Integer.toString(i3);
                Action action4 = (Action) arrayList3.get(i3);
                Bundle bundle6 = new Bundle();
                if (action4.icon == null) {
                    action4.getClass();
                }
                IconCompat iconCompat = action4.icon;
                bundle6.putInt("icon", iconCompat != null ? iconCompat.getResId() : 0);
                bundle6.putCharSequence("title", action4.title);
                bundle6.putParcelable("actionIntent", action4.actionIntent);
                Bundle bundle7 = action4.extras;
                Bundle bundle8 = bundle7 != null ? new Bundle(bundle7) : new Bundle();
                bundle8.putBoolean("android.support.allowGeneratedReplies", action4.allowGeneratedReplies);
                bundle6.putBundle("extras", bundle8);
                bundle6.putParcelableArray("remoteInputs", null);
                bundle6.putBoolean("showsUserInterface", action4.showsUserInterface);
                bundle6.putInt("semanticAction", 0);
                bundle5.putBundle(num, bundle6);
            }
            bundle3.putBundle("invisible_actions", bundle5);
            bundle4.putBundle("invisible_actions", bundle5);
            bundle2.putBundle("android.car.EXTENSIONS", bundle3);
            bundle.putBundle("android.car.EXTENSIONS", bundle4);
        } else {
            bundle2 = null;
        }
        int extrasSdkInt = Build.VERSION.SDK_INT;
        builder.setExtras(bundle2);
        ActionExtender.setCustomContentView(builder, null);
        BuilderFactory.setVisibility(builder, 0);
        BuilderFactory.setCustomBigContentView(builder, null);
        BuilderFactory.setCustomHeadsUpContentView(builder, null);
        BuilderFactory.setTimeoutAfter(builder, 0L);
        BuilderFactory.setColor(builder, 0);
        // The channel id is non-empty, so this always clears sound, defaults, lights and vibration
        // from the builder.
        if (!TextUtils.isEmpty("bravinex_proxy")) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (extrasSdkInt >= 28) {
            Iterator it5 = arrayList2.iterator();
            while (it5.hasNext()) {
                builder.addPerson(((Person) it5.next()).toAndroidPerson());
            }
        }
        if (extrasSdkInt >= 29) {
            ContextualCompat.setAllowSystemGeneratedContextualActions(builder, true);
            ContextualCompat.setBubbleMetadata(builder, null);
        }
        Notification build = builder.build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        // From API 34 the foreground start goes through ForegroundCompat; earlier versions call
        // startForeground directly with notification id 43.
        if (sdkInt >= 34) {
            ForegroundCompat.startForeground(this, build);
        } else {
            startForeground(43, build);
        }
        // The notification is posted on every CONNECT, but the proxy starts only when proxyActive
        // is false, so a repeated CONNECT does not start a second one.
        if (!proxyActive) {
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyStartContinuation(this, null));
        }
        // START_STICKY asks the system to restart the service after it is killed, and that restart
        // arrives with a null intent.
        return 1;
    }
}
