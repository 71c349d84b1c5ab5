/*
 * Drags a WheelView showing the numbers 1 to 12 upward by a little over two rows and checks the
 * item it settles on and the number of change callbacks. The wheel is placed in a FrameLayout with
 * a fixed width and a wrap-content height so that its own measuring decides the height. The row
 * height is then derived from that height, and the drag is built from it.
 */
package com.quarilia.mit_atrade.third.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {
    /**
     * Counts onChanged calls. The listener is registered after setCurrentItem(3), so that initial
     * selection is not counted.
     */
    private int changes;

    @Test
    public void draggingTheWheelUpSelectsLaterItemsAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // A width of 300 with WRAP_CONTENT height lets the wheel choose its own height from its
        // visible rows.
        root.addView(wheel, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        wheel.setViewAdapter(new com.quarilia.mit_atrade.third.wheelview.adapters.NumericWheelAdapter(activity, 1, 12));
        wheel.setCurrentItem(3);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        ShadowLooper.idleMainLooper();
        // The row height is the total height shared equally among the visible rows. For a height
        // of 200 and 5 visible rows it would be 40.
        int itemHeight = wheel.getHeight() / WheelView.VISIBLE_ITEMS;

        // drag up by two rows and a bit, slowly (no fling), then let go: the wheel settles two rows on
        long down = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves spread over one second, each covering a tenth of 2.25 rows. With 40 px rows
        // that is 90 px in total, or 9 px per step, slow enough to avoid a fling.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 10,
                    y - (2 * itemHeight + itemHeight / 4) * i / 10f, 0));
        }
        // The finger lifts 3000 ms after touching down and at the final drag position, so the
        // release adds no speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, 10,
                y - 2 * itemHeight - itemHeight / 4f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Item 3 plus the two whole rows dragged gives 5; the extra quarter row is dropped when
        // the wheel settles.
        assertEquals(5, wheel.getCurrentItem());
        // One callback for each row crossed, 3 to 4 and 4 to 5.
        assertEquals(2, changes);
    }
}
