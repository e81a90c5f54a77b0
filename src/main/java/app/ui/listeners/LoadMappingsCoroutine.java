/*
 * Runs as a suspend lambda whose two steps are tracked in label. The first step starts
 * ProbeTargets.probe. If the probe suspends, the later resume arrives with the probe's result as
 * the argument. Either way, that result is passed exactly once to a MainActivityLambda of kind 2.
 */
package app.ui.listeners;

import app.warp.ProbeTargets;

import com.bravinex.app.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Probes every endpoint's latency and hands the map to the main screen (MainActivityLambda kind 2). */
public final class LoadMappingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final MainActivity activity;

    public LoadMappingsCoroutine(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadMappingsCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create, so every run starts at label 0.
        return ((LoadMappingsCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        Object probes = obj;
        // On resume label is already 1, so the probe is skipped and obj, the resumed result, is
        // used instead.
        if (this.label == 0) {
            this.label = 1;
            probes = ProbeTargets.probe(this);
            // Returning the suspended marker gives the thread back until the probe completes.
            if (probes == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return probes;
            }
        }
        new MainActivityLambda(this.activity, 2).invoke(probes);
        return Unit.INSTANCE;
    }
}
