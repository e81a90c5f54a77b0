package app.ui.inputlayout;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.widget.EdgeAutoScroller;
import app.widget.ScrollState;

/**
 * Frame step of an EdgeAutoScroller (kind 1, the only kind created): scrolls its list and posts
 * itself for the next frame until the scroll ends or the list can go no further.
 */
public final class FlingRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public FlingRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        EdgeAutoScroller scroller = (EdgeAutoScroller) owner;
        if (!scroller.animationRunning) {
            return;
        }
        ScrollState state = scroller.scrollState;
        if (scroller.requestActive) {
            scroller.requestActive = false;
            state.start();
        }
        if (state.isFinished() || !scroller.canScrollFurther()) {
            scroller.animationRunning = false;
            return;
        }
        // Once the list moves under the finger, the touch that started it is no tap.
        if (scroller.touchDown) {
            scroller.touchDown = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            scroller.view.onTouchEvent(cancel);
            cancel.recycle();
        }
        scroller.listView.scrollListBy(state.computeScrollDelta());
        scroller.view.postOnAnimation(this);
    }
}
