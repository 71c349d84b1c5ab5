/*
 * ListView version of the pull-to-refresh layout: it builds the list, passes the adapter and item
 * clicks through, and tells the base class when the list sits at its first or last item.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull down from its first item or a pull up from its last.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Overrides any id taken from attrs with android.R.id.list.
        listView.setId(android.R.id.list);
        // as in the original library: a non-selectable header row (its loading frame) before the items
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected final boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // A list with no adapter or no items counts as ready at both edges, so it can still be
        // pulled.
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        // Ready only when position 0 is the first child and its top is not above the top padding;
        // with no child laid out yet it is not ready.
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // Mirror test at the end: the last visible position is the final item and its bottom lies
        // within the bottom padding.
        return listView.getLastVisiblePosition() == listView.getCount() - 1 && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
