/*
 * Frame-by-frame scroll: each run moves the owner along a decelerating curve and reposts itself
 * every 16 ms until 200 ms have passed; stop cancels it.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Scrolls a pull-to-refresh view from one offset to another, one frame at a time.
 */
final class SmoothScrollRunnable implements Runnable {
    static final int DURATION = 200;
    static final int FRAME_DELAY = 16;

    private final View owner;
    private final int from;
    private final int to;
    private final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Set on the first run, so timing starts with the first frame, not at construction.
     */
    private long startTime = -1;
    private boolean running = true;

    SmoothScrollRunnable(View owner, int from, int to) {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (startTime == -1) {
            startTime = now;
        }
        // e.g. from -150 to 0 at 100 ms: progress 0.5 decelerates to 0.75, so the scroll is -150 +
        // 113 = -37.
        float progress = Math.min(1.0f, (now - startTime) / (float) DURATION);
        owner.scrollTo(0, from + Math.round((to - from) * interpolator.getInterpolation(progress)));
        if (progress < 1.0f) {
            owner.postDelayed(this, FRAME_DELAY);
        }
    }

    void stop() {
        running = false;
        // The running flag covers a run already under way; removeCallbacks drops the queued one.
        owner.removeCallbacks(this);
    }
}
