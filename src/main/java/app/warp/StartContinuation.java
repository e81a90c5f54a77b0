/*
 * Saved state of a suspended probeWithFallback call on a WarpController; on resume it stores the
 * result, sets the sign bit of label while keeping its low bits, and calls probeWithFallback again
 * with itself.
 */
package app.warp;

public final class StartContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public WarpController controllerRef;
    public Object resultValue;
    public int label;
    public final WarpController controller;

    public StartContinuation(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.controller = warpController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.probeWithFallback(this);
    }
}
