/*
 * Runs in the activity's coroutine scope. On its first step it subscribes to the controller's
 * state flow with a collector, which passes each emitted value and its continuation to a new
 * ConnectionStateRenderer. label moves to 1 before collecting starts, so a later resume returns
 * Unit without subscribing a second time.
 */
package app.ui.listeners;

import com.bravinex.app.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

/** Collects the controller's state for the life of the activity and renders each value. */
public final class ObserveStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final MainActivity activity;

    public ObserveStateCoroutine(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ObserveStateCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance through create, so each launch begins at label 0.
        return ((ObserveStateCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.label == 0) {
            this.label = 1;
            MainActivity activity = this.activity;
            // Every value gets its own ConnectionStateRenderer, built with the same activity.
            FlowCollector collector = (value, continuation) -> new ConnectionStateRenderer(activity, null).invoke(value, continuation);
            // A state flow never completes, so this only returns when the scope is cancelled.
            Object result = MainActivity.getController().state.collect(collector, this);
            // Returning the suspended marker releases the thread while the collection waits for
            // new values.
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
