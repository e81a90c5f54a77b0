package app.warp;

public final class ExitProbeContinuation extends e1.c_2 {
    public WarpController controllerRef;
    public Object pendingValue;
    public Object resultValue;
    public int label;
    public final WarpController controller;

    public ExitProbeContinuation(WarpController warpController, c1.d_2 continuation) {
        super(continuation);
        this.controller = warpController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // The sign bit on label marks this frame as a resumption when it is passed back into
        // runConnect.
        this.label |= Integer.MIN_VALUE;
        return WarpController.runConnect(this.controller, this);
    }
}
