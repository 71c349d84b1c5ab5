/*
 * Checks that wrapping a plain adapter in SlideExpandableAdapter makes each row's detail view
 * collapsible, hidden at first, and that opening one row closes the row that was open before.
 * RowAdapter supplies two rows, each with a button carrying R.id.expandable_toggle_button above a
 * text view carrying R.id.expandable. The test finds both views by those ids, clicks the toggles
 * and idles the looper before it reads visibility.
 */
package com.quarilia.mit_atrade.third.slideexpandable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlideExpandableAdapterTest {

    /** Rows of a toggle button over a detail line. */
    static final class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Two rows are few enough that both are on screen as children 0 and 1 after the first
            // layout.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is ignored, so no view is shared
            // between positions.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            Button toggle = new Button(parent.getContext());
            toggle.setId(R.id.expandable_toggle_button);
            TextView detail = new TextView(parent.getContext());
            detail.setId(R.id.expandable);
            detail.setText("detail " + position);
            row.addView(toggle);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the detail line spans the row and is
            // only as tall as its text.
            row.addView(detail, new LinearLayout.LayoutParams(-1, -2));
            return row;
        }
    }

    @Test
    public void toggleOpensTheItemAndClosesTheOneOpenBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        listView.setAdapter(new SlideExpandableAdapter(new RowAdapter(), (byte) 0));
        activity.setContentView(listView);
        // Without this layout pass the list has no children and getChildAt would return null.
        ShadowLooper.idleMainLooper();
        View first = listView.getChildAt(0);
        View second = listView.getChildAt(1);
        // The wrapper hides each detail view when the row is first shown.
        assertEquals(View.GONE, first.findViewById(R.id.expandable).getVisibility());

        first.findViewById(R.id.expandable_toggle_button).performClick();
        // One second of idle time lets the expand step complete before visibility is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, first.findViewById(R.id.expandable).getVisibility());

        // Opening the second row is expected to close the first one, so at most one detail view is
        // visible.
        second.findViewById(R.id.expandable_toggle_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, second.findViewById(R.id.expandable).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.expandable).getVisibility());
    }
}
