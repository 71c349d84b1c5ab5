/*
 * Checks that AutoScrollViewPager, given a three-page adapter and the banner interval, turns one
 * page per interval, wraps from the last page to the first, and stays put after stopAutoScroll.
 * Time moves only through ShadowLooper.idleMainLooper, so the results depend on the looper clock
 * and not on real waiting.
 */
package com.quarilia.mit_atrade.third.autoscrollviewpager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoScrollViewPagerTest {

    @Test
    public void autoScrollTurnsPagesEachIntervalAndWrapsToTheFirst() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollViewPager pager = new AutoScrollViewPager(activity, null);
        pager.setAdapter(new AutoScrollPagerAdapter() {
            @Override
            public View getItemView(int position, View convertView) {
                // Reuses convertView when one is given, otherwise creates a blank page view.
                return convertView != null ? convertView : new View(activity);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        activity.setContentView(pager);
        pager.useBannerInterval();
        pager.startAutoScroll();

        // After 2.1 s the pager is on page 1; after another 4 s it is on page 0, which with three
        // pages takes two more turns, 1 to 2 to 0.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        pager.stopAutoScroll();
        // Once stopped, another 4 s of looper time leaves the page at 0.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
