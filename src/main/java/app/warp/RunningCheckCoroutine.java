package app.warp;

import com.bravinex.engine.UsqueEngine;

public final class RunningCheckCoroutine extends e1.h_2 implements l1.p_2 {
    public final WarpController controller;

    public RunningCheckCoroutine(WarpController warpController, c1.d_2 continuation) {
        super(2, continuation);
        this.controller = warpController;
    }

    @Override
    public final c1.d_2 create(Object obj, c1.d_2 continuation) {
        return new RunningCheckCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunningCheckCoroutine) create((u1.y_2) obj, (c1.d_2) obj2)).invokeSuspend(Z0.h_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d1.a_2 coroutineSingletons = d1.a_2.COROUTINE_SUSPENDED;
        U.f_2.W(obj);
        WarpController warpController = this.controller;
        UsqueEngine engine = warpController.engine;
        boolean active = false;
        if (engine.isRunning()) {
            // Returns true only if the engine is running and a probe sees WARP active; one failed
            // probe gets a single retry after 1.5 s, which blocks this thread.
            if (!warpController.fetchExitInfo(true).isWarpActive()) {
                // Give the tunnel a moment and probe once more.
                try {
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
        return active;
    }
}
