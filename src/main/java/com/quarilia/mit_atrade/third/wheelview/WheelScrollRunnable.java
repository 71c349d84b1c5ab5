package com.quarilia.mit_atrade.third.wheelview;

/**
 * Moves a scrolling or flung {@link WheelView} on by one frame, and again until it stops.
 */
final class WheelScrollRunnable implements Runnable {
    static final int FRAME_DELAY = 16;

    final WheelView owner;

    WheelScrollRunnable(WheelView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.scrollStep()) {
            owner.postDelayed(this, FRAME_DELAY);
        }
    }
}
