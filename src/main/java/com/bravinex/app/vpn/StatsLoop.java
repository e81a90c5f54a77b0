package com.bravinex.app.vpn;

import com.bravinex.app.WarpApp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Coroutine body of the VPN service's stats job: while the tunnel is up it polls the native
 * counters once a second and hands the byte totals to the controller.
 */
public final class StatsLoop extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private int label;

    public StatsLoop(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StatsLoop(2, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((StatsLoop) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (label == 1) {
            report();
        }
        while (BraviNexVpnService.isActive()) {
            label = 1;
            if (DelayKt.delay(1000L, this) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            report();
        }
        return Unit.INSTANCE;
    }

    /**
     * The native counters are {tx packets, tx bytes, rx packets, rx bytes}, tx being what the phone
     * sends into the TUN; the controller takes that as its first total (its upload).
     */
    private static void report() {
        long[] stats = BraviNexVpnService.Companion.TProxyGetStats();
        if (stats != null && stats.length >= 4) {
            WarpApp.instance.getController().onTrafficTotals(stats[1], stats[3]);
        }
    }
}
