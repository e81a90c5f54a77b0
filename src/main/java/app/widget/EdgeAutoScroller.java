/*
 * Scrolls a ListView on its own while a touch stays near the view's edges. onTouch turns the touch
 * point into one velocity per axis with computeVelocity and computeEdgeOffset and stores both in
 * the shared ScrollState. When no run is active and canScrollFurther allows movement in the
 * direction of the vertical velocity, it starts a FlingRunnable right away or after the tap
 * timeout. On release or cancel, updateAnimation ends a run still marked requestActive, and
 * otherwise records the elapsed ramp time.
 */
package app.widget;

import app.ui.inputlayout.FlingRunnable;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public final class EdgeAutoScroller implements View.OnTouchListener {
    public final AccelerateInterpolator interpolator;
    public final ListView listView;
    /**
     * This array and the other per-axis arrays use index 0 for the horizontal axis and 1 for the
     * vertical one, matching the axis argument of computeVelocity.
     */
    public final float[] accelerations;
    public boolean animationRunning;
    public boolean enabled;
    public final float[] edgeRatios;
    /**
     * Chooses how computeEdgeOffset measures depth: types 0 and 1 ramp inside the edge region,
     * type 1 also gives full depth outside the view during a run, and type 2 ramps only outside;
     * the constructor sets 1.
     */
    public final int edgeType;
    public FlingRunnable flingRunnable;
    public boolean flingStarted;
    public final float[] maxDistances;
    public final float[] maxVelocities;
    public final float[] minVelocities;
    public boolean requestActive;
    public final ScrollState scrollState;
    public final int tapTimeout;
    public boolean touchDown;
    public final View view;
    public static final int systemTapTimeout = ViewConfiguration.getTapTimeout();

    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }

    /** Scroll velocity along one axis for a touch point near the edges of the view. */
    public final float computeVelocity(int axis, float point, float max, float min) {
        // The edge is the ratio times the view size, capped by maxDistances, so a ratio of 0.2 on
        // a 1000 px view gives a 200 px edge.
        float edge = clamp(edgeRatios[axis] * max, 0.0f, maxDistances[axis]);
        float edgeStart = computeEdgeOffset(point, edge);
        // Near-side depth is subtracted from far-side depth, so the start edge yields a negative
        // delta and the end edge a positive one; point 50 in that view gives 0 - 0.75 = -0.75.
        float delta = computeEdgeOffset(max - point, edge) - edgeStart;
        if (delta < 0.0f) {
            // The interpolator squares the magnitude while the sign is kept, turning -0.75 into
            // -0.5625.
            delta = -interpolator.getInterpolation(-delta);
            delta = clamp(delta, -1.0f, 1.0f);
        } else if (!(delta > 0.0f)) {
            return 0.0f;
        } else {
            delta = interpolator.getInterpolation(delta);
            delta = clamp(delta, -1.0f, 1.0f);
        }
        if (delta == 0.0f) {
            return 0.0f;
        }
        float acceleration = accelerations[axis];
        float minVelocity = minVelocities[axis];
        float maxVelocity = maxVelocities[axis];
        // Speed is acceleration times the target size: 0.001 * 1000 = 1.0, so -0.5625 stays
        // -0.5625 after clamping to 0.315..1.575 at density 1.
        float velocity = acceleration * min;
        if (delta > 0.0f) {
            return clamp(delta * velocity, minVelocity, maxVelocity);
        }
        return -clamp(-delta * velocity, minVelocity, maxVelocity);
    }

    /** How deep the point lies inside an edge region of the given size. */
    public final float computeEdgeOffset(float point, float real) {
        if (real == 0.0f) {
            return 0.0f;
        }
        int edgeType2 = edgeType;
        if (edgeType2 == 0 || edgeType2 == 1) {
            // Depth falls linearly from 1 at the border to 0 at the edge width: point 50 with a
            // 200 px edge gives 0.75.
            if (point >= real) {
                return 0.0f;
            }
            if (point >= 0.0f) {
                return 1.0f - point / real;
            }
            if (!animationRunning || edgeType2 != 1) {
                return 0.0f;
            }
            return 1.0f;
        } else if (edgeType2 == 2 && point < 0.0f) {
            // Type 2 counts only points outside the view, so -100 with a 200 px edge gives 0.5.
            return point / (-real);
        } else {
            return 0.0f;
        }
    }

    public final void updateAnimation() {
        // A run still marked requestActive is simply stopped; otherwise the time since startTime
        // is clamped to 0..duration, and the eased value and current time are recorded.
        if (requestActive) {
            animationRunning = false;
            return;
        }
        ScrollState state = scrollState;
        state.getClass();
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (currentAnimationTimeMillis - state.startTime);
        int duration = state.duration;
        if (elapsed > duration) {
            elapsed = duration;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        state.elapsed = elapsed;
        state.value = state.computeValue(currentAnimationTimeMillis);
        state.lastTime = currentAnimationTimeMillis;
    }

    public final boolean canScrollFurther() {
        ScrollState state = scrollState;
        float deltaY = state.deltaY;
        // Only the sign of deltaY matters; deltaY 0 gives 0/0 = NaN, which the int cast turns into
        // 0, so nothing scrolls.
        int signum = (int) (deltaY / Math.abs(deltaY));
        Math.abs(state.deltaX);
        if (signum == 0) {
            return false;
        }
        int count = listView.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Moving down is possible while items remain past the last visible child or that child
        // reaches below the list's bottom; moving up mirrors this with the first child.
        if (signum > 0) {
            if (firstVisiblePosition + childCount < count) {
                return true;
            }
            if (listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()) {
                return true;
            }
        } else if (signum < 0) {
            if (firstVisiblePosition > 0) {
                return true;
            }
            if (listView.getChildAt(0).getTop() < 0) {
                return true;
            }
        }
        return false;
    }

    public EdgeAutoScroller(ListView listView) {
        ScrollState scrollState2 = new ScrollState();
        scrollState2.startTime = Long.MIN_VALUE;
        scrollState2.lastTime = -1L;
        scrollState2.offset = 0L;
        this.scrollState = scrollState2;
        this.interpolator = new AccelerateInterpolator();
        this.edgeRatios = new float[]{0.0f, 0.0f};
        this.maxDistances = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.accelerations = new float[]{0.0f, 0.0f};
        this.minVelocities = new float[]{0.0f, 0.0f};
        this.maxVelocities = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.view = listView;
        // Velocity limits scale with display density and are rounded before dividing by 1000: at
        // density 2 the maximum is 3150/1000 = 3.15 and the minimum 630/1000 = 0.63.
        float density = Resources.getSystem().getDisplayMetrics().density;
        float maxVelocity = ((int) ((1575.0f * density) + 0.5f)) / 1000.0f;
        this.maxVelocities[0] = maxVelocity;
        this.maxVelocities[1] = maxVelocity;
        float minVelocity = ((int) ((density * 315.0f) + 0.5f)) / 1000.0f;
        this.minVelocities[0] = minVelocity;
        this.minVelocities[1] = minVelocity;
        this.edgeType = 1;
        this.maxDistances[0] = Float.MAX_VALUE;
        this.maxDistances[1] = Float.MAX_VALUE;
        this.edgeRatios[0] = 0.2f;
        this.edgeRatios[1] = 0.2f;
        this.accelerations[0] = 0.001f;
        this.accelerations[1] = 0.001f;
        this.tapTimeout = systemTapTimeout;
        this.scrollState.rampUpTime = 500;
        this.scrollState.duration = 500;
        this.listView = listView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case 0:
                touchDown = true;
                flingStarted = false;
                break;
            case 1:
            case 3:
                updateAnimation();
                return false;
            case 2:
                break;
            default:
                return false;
        }
        float x = event.getX();
        float width = view.getWidth();
        View target = this.view;
        float velocityX = computeVelocity(0, x, width, target.getWidth());
        float velocityY = computeVelocity(1, event.getY(), view.getHeight(), target.getHeight());
        ScrollState state = this.scrollState;
        state.deltaX = velocityX;
        state.deltaY = velocityY;
        // A new run starts only when none is running and the list can still move in the direction
        // of deltaY.
        if (!animationRunning && canScrollFurther()) {
            if (flingRunnable == null) {
                flingRunnable = new FlingRunnable(1, this);
            }
            animationRunning = true;
            requestActive = true;
            // The first run of a gesture waits the tap timeout; a run already started in this
            // gesture, or a non-positive timeout, executes immediately.
            if (flingStarted || tapTimeout <= 0) {
                flingRunnable.run();
            } else {
                target.postOnAnimationDelayed(flingRunnable, tapTimeout);
            }
            flingStarted = true;
        }
        // Every handled event returns false, so the list still processes the touch itself.
        return false;
    }
}
