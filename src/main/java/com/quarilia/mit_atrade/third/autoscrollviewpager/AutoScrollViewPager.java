package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page by itself every interval while auto scroll is on; after the
 * last page it comes back to the first. A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Milliseconds between page turns.
     */
    public static final int DEFAULT_INTERVAL = 1500;
    static final int BANNER_INTERVAL = 2000;
    static final int SCROLL_WHAT = 0;

    private final AutoScrollHandler handler = new AutoScrollHandler(this);
    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private boolean stoppedByTouch;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns pages every 2 seconds, the banners' pace. */
    public void useBannerInterval() {
        interval = BANNER_INTERVAL;
    }

    public void startAutoScroll() {
        autoScroll = true;
        sendScrollMessage();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    final void sendScrollMessage() {
        // Removing first keeps at most one turn pending, so repeated starts do not make it turn
        // faster.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
    }

    /** Turns to the next page, or back to the first after the last. */
    final void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page there is nothing to turn to.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next == adapter.getCount()) {
            setCurrentItem(0, true);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Pauses only if auto scroll was on. stoppedByTouch makes sure lifting the finger never
        // starts scrolling that had been off.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        // The event always goes on to the pager, so manual swiping still works while paused.
        return super.dispatchTouchEvent(event);
    }
}
