package app.warp;

public final class ResumeCoroutine extends e1.h_2 implements l1.p_2 {
    public final WarpController controller;

    public ResumeCoroutine(WarpController warpController, c1.d_2 continuation) {
        super(2, continuation);
        this.controller = warpController;
    }

    @Override
    public final c1.d_2 create(Object obj, c1.d_2 continuation) {
        return new ResumeCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResumeCoroutine) create((u1.y_2) obj, (c1.d_2) obj2)).invokeSuspend(Z0.h_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d1.a_2 coroutineSingletons = d1.a_2.COROUTINE_SUSPENDED;
        U.f_2.W(obj);
        // The result of probeExitIp becomes this coroutine's result directly; this body has no
        // suspension point of its own.
        return WarpController.probeExitIp(this.controller);
    }
}
