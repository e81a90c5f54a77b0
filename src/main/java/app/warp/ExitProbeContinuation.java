/*
 * Saved state of a suspended runConnect call on a WarpController; on resume it records the result,
 * sets the sign bit of label while keeping its low bits, and calls runConnect again with itself.
 */
package app.warp;

public final class ExitProbeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public WarpController controllerRef;
    public Object pendingValue;
    public Object resultValue;
    public int label;
    public final WarpController controller;

    public ExitProbeContinuation(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.controller = warpController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        this.label |= Integer.MIN_VALUE;
        return this.controller.runConnect(this);
    }
}
