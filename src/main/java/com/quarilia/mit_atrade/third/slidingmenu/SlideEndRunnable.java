package com.quarilia.mit_atrade.third.slidingmenu;

/**
 * Runs when the content has finished sliding: hides the menu once it is shut.
 */
final class SlideEndRunnable implements Runnable {
    final SlidingMenu owner;

    SlideEndRunnable(SlidingMenu owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onSlideEnd();
    }
}
