/*
 * Checks whether the tunnel is really working and returns the answer as a Boolean: true only when
 * the engine is running and fetchExitInfo(true) reports WARP active, with one retry after a pause
 * if the first probe says inactive.
 */
package app.warp;

import com.bravinex.engine.UsqueEngine;
import kotlin.ResultKt;

public final class RunningCheckCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WarpController controller;

    public RunningCheckCoroutine(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.controller = warpController;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new RunningCheckCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunningCheckCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        WarpController warpController = this.controller;
        UsqueEngine engine = warpController.engine;
        boolean active = false;
        if (engine.isRunning()) {
            if (!warpController.fetchExitInfo(true).isWarpActive()) {
                // Give the tunnel a moment and probe once more.
                try {
                    // The sleep blocks the thread running this body for 1.5 s; an interrupt just
                    // ends the wait early.
                    Thread.sleep(1500L);
                } catch (InterruptedException ignored) {
                }
                // The engine is checked again because it may have stopped during the pause.
                if (engine.isRunning() && warpController.fetchExitInfo(true).isWarpActive()) {
                    active = true;
                }
            } else {
                active = true;
            }
        }
        // Stays false when the engine is not running at the start, in which case no probe is made.
        return active;
    }
}
