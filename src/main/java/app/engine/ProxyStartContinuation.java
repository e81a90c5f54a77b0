/*
 * Coroutine body that brings up the proxy in coexist mode for a proxy service. It makes sure the
 * engine is running, starts the local relay on the HTTP and SOCKS ports, tries to set the global
 * HTTP proxy, then marks the proxy active and reports the ports to the controller. Any exception
 * is logged, stored as the controller's error and ends in stopProxy. invoke builds a fresh copy
 * through create and runs its invokeSuspend straight away, and the body never suspends.
 */
package app.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import app.warp.ProxySettings;
import app.warp.WarpController;

import com.bravinex.app.WarpApp;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.engine.UsqueEngine;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ProxyStartContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
	public final BraviNexProxyService service;

	public ProxyStartContinuation(BraviNexProxyService service,
			kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.service = service;
	}

	@Override
	public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
		return new ProxyStartContinuation(this.service, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		ProxyStartContinuation proxyStartContinuation = (ProxyStartContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		proxyStartContinuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		kotlin.coroutines.intrinsics.CoroutineSingletons suspendState = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(obj);
		boolean wasActive = BraviNexProxyService.proxyActive;
		BraviNexProxyService braviNexProxyService = this.service;
		WarpApp warpApp = WarpApp.instance;
		WarpApp warpApp2 = WarpApp.instance;
		ProxySettings prefs = warpApp2.getPrefs();
		SharedPreferences sharedPreferences = prefs.prefs;
		WarpController controller = warpApp2.getController();
		UsqueEngine engine = controller.engine;

		try {
			// start the engine synchronously if it is not up yet
			if (!engine.isRunning()) {
				BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
						(scope, cont) -> new EngineStartup(controller).start((kotlin.coroutines.Continuation) cont));
				if (!engine.isRunning()) {
					// If the engine is still down, the service stops itself and returns before the
					// relay starts or proxyActive changes.
					controller.setError("WARP/MASQUE not ready — SOCKS mode refused");
					braviNexProxyService.stopSelf();
					return Unit.INSTANCE;
				}
			}
			// The HTTP port comes from the "http_proxy_port" preference, default 18087. It is read
			// again at every use below, so all uses see the same stored value unless preferences
			// change in between.
			braviNexProxyService.relay.start(sharedPreferences.getInt("http_proxy_port", 18087),
					prefs.getSocksPort());
			// Records whether the system proxy was set; false still lets startup go on, since the
			// relay is already running.
			braviNexProxyService.systemProxySet = setSystemProxy(braviNexProxyService, sharedPreferences.getInt("http_proxy_port", 18087));
			// proxyActive is set only after the relay has started, so a relay failure goes to the
			// catch block and leaves the flag unchanged.
			BraviNexProxyService.proxyActive = true;
			controller.onCoexistStarted(prefs.getSocksPort(),
					sharedPreferences.getInt("http_proxy_port", 18087),
					braviNexProxyService.systemProxySet);
			StringBuilder sb = new StringBuilder("coexist proxy up socks=");
			sb.append(prefs.getSocksPort());
			sb.append(" http=");
			sb.append(sharedPreferences.getInt("http_proxy_port", 18087));
			sb.append(" sysProxy=");
			sb.append(braviNexProxyService.systemProxySet);

			Log.i("BraviNexProxy", sb.toString());
		} catch (Exception e) {
			Log.e("BraviNexProxy", "startProxy failed", e);
			String message = e.getMessage();
			// An exception with no message gets a fixed fallback text, so the controller error is
			// never null.
			if (message == null) {
				message = "Proxy start failed";
			}
			controller.setError(message);
			braviNexProxyService.stopProxy();
		}

		return Unit.INSTANCE;
	}

	/**
	 * Points the global HTTP proxy at the relay. Without WRITE_SECURE_SETTINGS this only logs, and
	 * the relay stays usable by apps set to it by hand.
	 */
	private static boolean setSystemProxy(Context context, int httpPort) {
		try {
			Settings.Global.putString(context.getContentResolver(), "http_proxy", "127.0.0.1:" + httpPort);
			Log.i("SystemHttpProxy", "http_proxy set to 127.0.0.1:" + httpPort);
			return true;
		} catch (SecurityException e) {
			Log.w("SystemHttpProxy", "WRITE_SECURE_SETTINGS missing: " + e.getMessage());
			return false;
		}
	}
}
