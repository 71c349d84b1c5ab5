/*
 * Builds a WidgetSlidingTab outside any layout with three titles and records every listener call
 * as a string. One list then shows, in order, the selected index and the edge state after each
 * step.
 */
package com.quarilia.mit_atrade.commons.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 分时/K线周期标签：点击或左右箭头切换标签，通知选中序号，到首尾时通知箭头按钮 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSlidingTabTest {

    @Test
    public void arrowsAndClicksSelectTabsAndReportTheEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetSlidingTab tab = new WidgetSlidingTab(activity, null);
        final List<String> events = new ArrayList<String>();
        tab.setTitles(new String[] {"分时", "1分", "5分"});
        tab.setOnTabSelectListener(new WidgetSlidingTab.OnTabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                events.add("tab" + index);
            }
        });
        tab.setOnTabSlideListener(new WidgetSlidingTab.OnTabScrollListener() {
            @Override
            public void disableLeftButton() {
                events.add("first");
            }

            @Override
            public void disableRightButton() {
                events.add("last");
            }

            @Override
            public void enableArrowButtons() {
                events.add("middle");
            }
        });

        // Selection starts at 0, so scrollLeft at the first tab adds no event. Each scrollRight
        // moves one tab, and the third, made at the last tab, adds nothing.
        tab.scrollLeft();
        tab.scrollRight();
        tab.scrollRight();
        tab.scrollRight();
        // Tapping the first child of tabContainer selects index 0 and reports the left edge,
        // giving tab0 then first.
        tab.tabContainer.getChildAt(0).performClick();

        // For every move the selection is reported before the edge event, and the failed arrow
        // presses leave no trace.
        assertEquals("[tab1, middle, tab2, last, tab0, first]", events.toString());
        assertEquals(0, tab.selectedIndex);
    }
}
