package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns an {@link AutoScrollViewPager} one page on and asks for the next turn.
 */
final class AutoScrollHandler extends Handler {
    final AutoScrollViewPager owner;

    AutoScrollHandler(AutoScrollViewPager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AutoScrollViewPager.SCROLL_WHAT) {
            owner.scrollOnce();
            owner.sendScrollMessage();
        }
    }
}
