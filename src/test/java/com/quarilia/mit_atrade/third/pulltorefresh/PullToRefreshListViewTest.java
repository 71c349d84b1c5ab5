/*
 * Drives a pull-to-refresh list with synthetic touch drags under Robolectric and checks how its
 * mode, its refreshing state and its item-click positions behave. setUp builds an activity, fills
 * the list with three strings and registers a two-way refresh listener that only counts pull-down
 * and pull-up callbacks in two fields. Each test then calls pull one or more times and reads those
 * counters and the list's scroll offset. JUnit makes a new instance for every test, so both
 * counters start at zero in each one.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView listView;
    /**
     * Incremented only by the listener installed in setUp, so each value is the number of
     * refreshes the widget actually started.
     */
    private int pullDowns;
    private int pullUps;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new PullToRefreshListView(activity, null);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                pullDowns++;
            }

            @Override
            public void onPullUpToRefresh() {
                pullUps++;
            }
        });
        // The list must be attached and laid out before pull runs, because pull takes its x
        // coordinate from the measured width.
        activity.setContentView(listView);
        // Runs pending layout and posted work so the list has a real size and rows before any test
        // touches it.
        ShadowLooper.idleMainLooper();
    }

    /** Drags the finger from y=200 by dy in small steps and lets go. */
    private void pull(int dy) {
        long down = SystemClock.uptimeMillis();
        // Touches land at the horizontal centre of the list; a width of zero would still work but
        // would put every event at x=0.
        float x = listView.getWidth() / 2f;
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 200, 0));
        // Twenty moves, 20 ms apart, each advancing dy/20, so the drag is gradual. For dy=600 the
        // tenth move is at y=500 and the twentieth at y=800, which is also where the finger is
        // lifted.
        for (int i = 1; i <= 20; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x,
                    200 + dy * i / 20f, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, 200 + dy, 0));
        // One second of idle time lets the spring-back scroll and any posted refresh callback
        // finish before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pullDownRefreshesOnceUntilComplete() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        pull(600);
        assertEquals(1, pullDowns);
        assertEquals(0, pullUps);

        // While the first refresh is still running, a full second drag must not fire the listener
        // again.
        pull(600); // still refreshing: no second refresh
        assertEquals(1, pullDowns);

        // Ends the refresh; the idle that follows lets the header scroll back, so scrollY returns
        // to 0 and a new pull is accepted.
        listView.onRefreshComplete();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, listView.getScrollY());
        pull(600);
        assertEquals(2, pullDowns);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenTheModeAllowsIt() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A negative dy moves the finger upward, which is a pull from the end. In PULL_FROM_START
        // mode this must not call onPullUpToRefresh.
        pull(-600);
        assertEquals(0, pullUps);

        // Changing the mode alone is enough: the same upward drag now fires exactly one pull-up
        // and no pull-down.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull(-600);
        assertEquals(1, pullUps);
        assertEquals(0, pullDowns);
    }

    /** As in the original library the list has a non-selectable header row: a tap on the first item reports position 1. */
    @Test
    public void tappedItemPositionsCountTheHeaderRow() {
        final ListView list = listView.getRefreshableView();
        final int[] tapped = {-1};
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tapped[0] = position;
            }
        });
        // Position 0 of the inner list's adapter is the disabled header, so data rows start at
        // position 1.
        assertFalse(list.getAdapter().isEnabled(0));

        // Child 1 is the first data row. Its click passes position 1 unchanged to the listener,
        // and getItemAtPosition(1) maps back to "a".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(1, tapped[0]);
        assertEquals("a", list.getItemAtPosition(tapped[0]));
    }

    @Test
    public void shortPullSpringsBackWithoutRefreshing() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // A 60 px drag stays below the refresh threshold. The list must scroll back to 0 without
        // calling the listener.
        pull(60);
        assertEquals(0, pullDowns);
        assertEquals(0, listView.getScrollY());
    }
}
