/*
 * Coroutine body that calls startTunnel on the VPN service it was built with. create makes a copy
 * bound to the same service and a new continuation, and invoke runs that copy's invokeSuspend at
 * once with Unit. The call therefore runs on whatever thread executes the coroutine and never
 * suspends.
 */
package app.engine;

import com.bravinex.app.vpn.BraviNexVpnService;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class TunnelStartContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
	public final BraviNexVpnService service;

	public TunnelStartContinuation(BraviNexVpnService service,
			kotlin.coroutines.Continuation continuation) {
		super(2, continuation);
		this.service = service;
	}

	@Override
	public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
		return new TunnelStartContinuation(this.service, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		TunnelStartContinuation tunnelStartContinuation = (TunnelStartContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		tunnelStartContinuation.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		kotlin.coroutines.intrinsics.CoroutineSingletons suspendState = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		// If the resumed value carries a failure, it is rethrown here before startTunnel is
		// reached.
		ResultKt.throwOnFailure(obj);
		this.service.startTunnel();
		return Unit.INSTANCE;
	}
}
