/*
 * On every scroll callback, records the list's first visible item index in
 * BuySellFragment.pendingRequests. SlidePanelTouchListener reads that value and allows the
 * downward reveal only while it is 0. Scroll-state changes are ignored.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.widget.AbsListView;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final BuySellFragment owner;

    ListScrollListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        LogUtils.logError("TAG", "firstVisibleItem" + firstVisibleItem);

        owner.pendingRequests = firstVisibleItem;
    }
}
