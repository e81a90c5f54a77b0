/*
 * Runs probeExitIp on the held WarpController and returns whatever it returns. Each invoke creates
 * a new instance bound to the supplied continuation and starts its body with Unit, so nothing
 * carries over between runs except the controller.
 */
package app.warp;

public final class ResumeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WarpController controller;

    public ResumeCoroutine(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.controller = warpController;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResumeCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResumeCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows a failure passed in as the resume value instead of probing.
        kotlin.ResultKt.throwOnFailure(obj);
        return this.controller.probeExitIp();
    }
}
