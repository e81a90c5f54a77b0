/*
 * Runs a single exit probe for a WarpController and publishes the outcome in the controller's
 * state flow of WarpUiState. It returns at once when the current state already has exitProbing
 * set. Otherwise it writes a copy with the probing argument true, calls fetchExitInfo with a flag
 * that depends on whether the state is connected and the engine is running, and writes either a
 * failure message or a status line built from the probe fields. Every write is a
 * getValue/compareAndSet loop on a fresh copy, so a change made by another writer in between is
 * retried rather than overwritten, and each later write passes false for probing.
 */
package app.warp;

import android.util.Log;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ExitProbeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WarpController controller;

    public ExitProbeCoroutine(WarpController warpController, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.controller = warpController;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // create keeps only the controller, so every started instance is independent and holds no
        // state from earlier runs.
        return new ExitProbeCoroutine(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance for the given continuation and starts its body with Unit
        // as the resume value.
        return ((ExitProbeCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the body is resumed with a failed result, before any state is
        // touched.
        ResultKt.throwOnFailure(obj);
        WarpController warpController = this.controller;
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow = warpController.state;
        ProxySettings settings = warpController.settings;
        // A probe is already in progress.
        if (((WarpUiState) mutableStateFlow.getValue()).exitProbing) {
            return Unit.INSTANCE;
        }
        kotlinx.coroutines.flow.MutableStateFlow mutableStateFlow2 = warpController.state;
        // channel is true only when the UI state says connected and the engine is still running;
        // it picks the probe argument, the message wording and the connected value written on
        // success.
        boolean isConnected = ((WarpUiState) mutableStateFlow2.getValue()).isConnected();
        boolean channel = false;
        if (isConnected && warpController.engine.isRunning()) {
            channel = true;
        }
        // Mark the probe as running.
        Object value;
        // Retries until compareAndSet accepts a copy of the latest value that passes true in the
        // probing position, the flag tested above.
        do {
            value = mutableStateFlow2.getValue();
        } while (!mutableStateFlow2.compareAndSet(value,
                WarpUiState.copy((WarpUiState) value, null, null, null, null, null, null, false, true, 0L, 0L, 0L, null, 0, 0, 16255)));
        try {
            WarpProbe probe;
            // Both branches call fetchExitInfo and differ only in the boolean argument, which
            // follows channel.
            if (channel) {
                probe = warpController.fetchExitInfo(true);
            } else {
                probe = warpController.fetchExitInfo(false);
            }
            String debugText = probe.warp;
            String str = probe.error;
            // An unfetched probe ends here with a failure message: a fixed text while connected,
            // else a prefix followed by the probe's error, or a fixed fallback when error is null.
            if (!probe.fetched) {
                Log.w("WarpController", "exit probe failed: " + str);
                Object value2;
                String message;
                do {
                    value2 = mutableStateFlow2.getValue();
                    if (channel) {
                        message = "\u5DF2\u8FDE\u63A5\u4F46\u51FA\u53E3\u63A2\u6D4B\u5931\u8D25 \u2014 \u96A7\u9053\u53EF\u80FD\u5F02\u5E38";
                    } else {
                        StringBuilder failure = new StringBuilder("\u51FA\u53E3\u63A2\u6D4B\u5931\u8D25\uff1a");
                        failure.append(str == null ? "\u7F51\u7EDC\u9519\u8BEF" : str);
                        message = failure.toString();
                    }
                } while (!mutableStateFlow2.compareAndSet(value2,
                        WarpUiState.copy((WarpUiState) value2, null, message, null, null, null, null, false, false, 0L, 0L, 0L, null, 0, 0, 16253)));
                return Unit.INSTANCE;
            }
            // Connected, but the exit does not report WARP as "on".
            boolean leakSuspected = channel && debugText.length() > 0 && !debugText.equalsIgnoreCase("on");
            // The routing mode is read once, so every retry of the loop below builds the same
            // text.
            RoutingMode mode = settings.getConnectionMode();
            boolean updated;
            do {
                Object current = mutableStateFlow2.getValue();
                WarpUiState uiState = (WarpUiState) current;
                String ip = probe.ip;
                String loc = probe.loc;
                String colo = probe.colo;
                String warp = probe.warp;
                StringBuilder status;
                // Order of checks: a suspected leak wins over the mode, and when not connected the
                // last wording is used whatever the mode is.
                if (leakSuspected) {
                    status = new StringBuilder("\u96A7\u9053\u5F02\u5E38\uff08\u53EF\u80FD\u6CC4\u6F0F\uff09\u00B7 loc=");
                    status.append(loc);
                    status.append(" colo=");
                    status.append(colo);
                    status.append(" warp=");
                    status.append(warp);
                } else if (channel && mode == RoutingMode.COEXIST) {
                    status = new StringBuilder("\u5171\u5B58\u6A21\u5F0F \u00B7 ");
                    status.append(loc);
                    status.append("/");
                    status.append(colo);
                    status.append(" \u00B7 WARP ");
                    status.append(warp);
                    status.append(" \u00B7 HTTP :");
                    // COEXIST shows the HTTP port from preferences instead of the exit IP, using
                    // 18087 when the key is absent.
                    status.append(settings.prefs.getInt("http_proxy_port", 18087));
                } else if (channel && mode == RoutingMode.APPS) {
                    status = new StringBuilder("\u5206\u5E94\u7528 \u00B7 ");
                    status.append(loc);
                    status.append("/");
                    status.append(colo);
                    status.append(" \u00B7 WARP ");
                    status.append(warp);
                    status.append(" \u00B7 ");
                    status.append(ip);
                } else if (channel) {
                    status = new StringBuilder("\u5DF2\u8FDE\u63A5 \u00B7 ");
                    status.append(loc);
                    status.append("/");
                    status.append(colo);
                    status.append(" \u00B7 WARP ");
                    status.append(warp);
                    status.append(" \u00B7 ");
                    status.append(ip);
                } else {
                    status = new StringBuilder("\u7CFB\u7EDF\u51FA\u53E3 \u00B7 ");
                    status.append(loc);
                    status.append("/");
                    status.append(colo);
                    status.append(" \u00B7 WARP ");
                    status.append(warp);
                    status.append(" \u00B7 ");
                    status.append(ip);
                }
                // The success write sets the status text, ip, loc, colo, warp and channel, and
                // passes false for probing; a failed compareAndSet rebuilds the text from the
                // newest snapshot.
                updated = mutableStateFlow2.compareAndSet(current,
                        WarpUiState.copy(uiState, null, status.toString(), ip, loc, colo, warp, channel, false, 0L, 0L, 0L, null, 0, 0, 16129));
            } while (!updated);
            return Unit.INSTANCE;
        } catch (Exception ex) {
            Log.w("WarpController", "exit probe exception", ex);
            Object value3;
            String localizedMessage;
            do {
                value3 = mutableStateFlow2.getValue();
                localizedMessage = ex.getMessage();
                if (localizedMessage == null) {
                    localizedMessage = ex.getClass().getSimpleName();
                }
            } while (!mutableStateFlow2.compareAndSet(value3,
                    WarpUiState.copy((WarpUiState) value3, null, "\u51FA\u53E3\u63A2\u6D4B\u5931\u8D25\uff1a".concat(localizedMessage),
                            null, null, null, null, false, false, 0L, 0L, 0L, null, 0, 0, 16253)));
            return Unit.INSTANCE;
        }
    }
}
