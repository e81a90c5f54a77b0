package app.engine;

import android.content.SharedPreferences;
import android.util.Log;

import app.warp.ProxySettings;
import app.warp.WarpController;

import com.bravinex.app.WarpApp;
import com.bravinex.app.vpn.BraviNexProxyService;
import com.bravinex.engine.UsqueEngine;

import l1.p_2;

import u1.B_2;
import u1.y_2;

/**
 * Coroutine body that brings up the coexist proxy. It makes sure the engine runs, starts the relay
 * on the HTTP and SOCKS ports, sets the system proxy, then reports the state.
 */
public final class ProxyStartContinuation extends e1.h_2 implements p_2 {
	public final BraviNexProxyService service;

	public ProxyStartContinuation(BraviNexProxyService service,
			c1.d_2 continuation) {
		super(2, continuation);
		this.service = service;
	}

	@Override
	public final c1.d_2 create(Object obj, c1.d_2 continuation) {
		return new ProxyStartContinuation(this.service, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		ProxyStartContinuation proxyStartContinuation = (ProxyStartContinuation) create((y_2) obj, (c1.d_2) obj2);
		Z0.h_2 unit = Z0.h_2.a;
		proxyStartContinuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		d1.a_2 suspendState = d1.a_2.COROUTINE_SUSPENDED;
		U.f_2.W(obj);
		boolean wasActive = BraviNexProxyService.proxyActive;
		BraviNexProxyService braviNexProxyService = this.service;
		WarpApp warpApp = WarpApp.instance;
		WarpApp warpApp2 = a.a_2.K();
		ProxySettings prefs = warpApp2.getPrefs();
		SharedPreferences sharedPreferences = prefs.prefs;
		WarpController controller = warpApp2.getController();
		UsqueEngine engine = controller.engine;

		try {
			// start the engine synchronously if it is not up yet
			if (!engine.isRunning()) {
				B_2.o(new EngineStartup(controller, null));
				// Checked again after startup. If the engine is still not running the service
				// stops instead of relaying without a tunnel.
				if (!engine.isRunning()) {
					controller.setError("WARP/MASQUE not ready — SOCKS mode refused");
					braviNexProxyService.stopSelf();
					return Z0.h_2.a;
				}
			}
			// 18087 is the HTTP port used when none is stored. The same key and default are read
			// at every use here, so they must stay in step.
			braviNexProxyService.relay.start(sharedPreferences.getInt("http_proxy_port", 18087),
					prefs.getSocksPort());
			braviNexProxyService.systemProxySet = U.f_2.P(braviNexProxyService, sharedPreferences.getInt("http_proxy_port", 18087));
			// Set only after the relay and system proxy steps return. An exception before this
			// leaves the flag unchanged and stopProxy runs instead.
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
			// A message-less exception still gives the controller non-null error text.
			if (message == null) {
				message = "Proxy start failed";
			}
			controller.setError(message);
			braviNexProxyService.stopProxy();
		}

		return Z0.h_2.a;
	}
}
