/*
 * Drives DragSortListView with synthetic touch events over a five-item ArrayAdapter backed by the
 * items list, so every assertion reads items directly. setUp wires the drop listener to move an
 * item between indexes and the remove listener to delete one. It then attaches the list to an
 * activity and drains the looper so rows are laid out before centerOf reads their positions. The
 * tests cover a long-press drag, a quick swipe that must not reorder, and removeItem reaching the
 * remove listener.
 */
package com.quarilia.mit_atrade.third.dslv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragSortListViewTest {
    private DragSortListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * ArrayAdapter edits this list in place, so the tests can assert on items rather than on the
     * adapter.
     */
    private final List<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e"));

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new DragSortListView(activity, null);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // The item is removed before it is inserted, so to counts in the shortened list:
                // moving from 0 to 2 in a,b,c,d,e gives b,c,a,d,e.
                String item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
            }
        });
        listView.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                adapter.remove(adapter.getItem(which));
            }
        });
        activity.setContentView(listView);
        ShadowLooper.idleMainLooper();
    }

    private float centerOf(int position) {
        // The child index is the position minus the first visible position, so only rows currently
        // on screen can be measured.
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        return (child.getTop() + child.getBottom()) / 2f;
    }

    @Test
    public void longPressAndDragMovesTheItemToWhereItIsDropped() {
        float x = listView.getWidth() / 2f;
        float from = centerOf(0);
        float to = centerOf(2);
        long down = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // Looper time runs 100 ms past the long-press timeout with the finger still down, so the
        // drag starts before any move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The move passes the midpoint before reaching the target row, so the view sees a gradual
        // drag rather than a jump.
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_MOVE, x, to, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("b", "c", "a", "d", "e"), items);
    }

    @Test
    public void quickSwipeScrollsWithoutDragging() {
        float x = listView.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down, move and up all happen within 100 ms with no long-press wait, so the gesture is a
        // scroll and the order stays a to e.
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, centerOf(0), 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x, centerOf(2), 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, centerOf(2), 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), items);
    }

    @Test
    public void removeItemGoesToTheRemoveListener() {
        // removeItem(1) reaches the remove listener with index 1, which deletes b.
        listView.removeItem(1);
        assertEquals(Arrays.asList("a", "c", "d", "e"), items);
    }
}
