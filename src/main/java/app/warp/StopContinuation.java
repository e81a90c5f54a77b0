/*
 * Saved state of a suspended startSocksWithFallback call on a WarpController; on resume it stores
 * the result, sets the sign bit of label while keeping its low bits, and calls
 * startSocksWithFallback again with itself.
 */
package app.warp;

public final class StopContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public WarpController controllerRef;
    public Object resultValue;
    public int label;
    public final WarpController controller;

    public StopContinuation(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.controller = warpController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.startSocksWithFallback(this);
    }
}
