package app.widget;

import android.view.animation.AnimationUtils;

/**
 * Timing of an EdgeAutoScroller run: the speed ramps up over rampUpTime after start and, once
 * stopped at lastTime, down to nothing over elapsed ms. deltaX and deltaY are the target
 * velocities in px per ms; offset is when the last scroll step was taken.
 */
public final class ScrollState {
    public long startTime;
    public long lastTime;
    public long offset;
    public int rampUpTime;
    public int duration;
    public int elapsed;
    public float value;
    public float deltaX;
    public float deltaY;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        lastTime = -1L;
        offset = startTime;
    }

    /** Share of the target velocity at the given time, from 0 to 1. */
    public float computeValue(long time) {
        if (time < startTime) {
            return 0.0f;
        }
        if (lastTime < 0 || time < lastTime) {
            return EdgeAutoScroller.clamp((time - startTime) / (float) rampUpTime, 0.0f, 1.0f);
        }
        return elapsed <= 0 ? 0.0f : value * (1.0f - EdgeAutoScroller.clamp((time - lastTime) / (float) elapsed, 0.0f, 1.0f));
    }

    public boolean isFinished() {
        return lastTime > 0 && AnimationUtils.currentAnimationTimeMillis() > lastTime + elapsed;
    }

    /** Vertical pixels to scroll for the time since the last step. */
    public int computeScrollDelta() {
        long time = AnimationUtils.currentAnimationTimeMillis();
        int delta = (int) ((time - offset) * computeValue(time) * deltaY);
        offset = time;
        return delta;
    }
}
