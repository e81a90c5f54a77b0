package app.warp;

public final class StartContinuation extends e1.c_2 {
    public WarpController controllerRef;
    public Object resultValue;
    public int label;
    public final WarpController controller;

    public StartContinuation(WarpController warpController, c1.d_2 continuation) {
        super(continuation);
        this.controller = warpController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // The sign bit on label marks this frame as a resumption before it re-enters
        // probeWithFallback.
        this.label |= Integer.MIN_VALUE;
        return this.controller.probeWithFallback(this);
    }
}
