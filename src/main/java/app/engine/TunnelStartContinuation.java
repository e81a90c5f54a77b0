package app.engine;

import com.bravinex.app.vpn.BraviNexVpnService;

import l1.p_2;

import u1.y_2;

/**
 * Coroutine body whose only work is calling startTunnel. It never suspends, so invoke runs it
 * straight through and returns Unit.
 */
public final class TunnelStartContinuation extends e1.h_2 implements p_2 {
	public final BraviNexVpnService service;

	public TunnelStartContinuation(BraviNexVpnService service,
			c1.d_2 continuation) {
		super(2, continuation);
		this.service = service;
	}

	@Override
	public final c1.d_2 create(Object obj, c1.d_2 continuation) {
		return new TunnelStartContinuation(this.service, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// A fresh instance per call gives each launch its own continuation.
		TunnelStartContinuation tunnelStartContinuation = (TunnelStartContinuation) create((y_2) obj, (c1.d_2) obj2);
		Z0.h_2 unit = Z0.h_2.a;
		tunnelStartContinuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		d1.a_2 suspendState = d1.a_2.COROUTINE_SUSPENDED;
		U.f_2.W(obj);
		this.service.startTunnel();
		return Z0.h_2.a;
	}
}
