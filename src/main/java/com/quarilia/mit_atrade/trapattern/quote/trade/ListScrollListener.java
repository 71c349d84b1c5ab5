/*
 * Copies the list's first visible item index into owner.scrollState on every scroll.
 * SlideTouchListener reveals the order panel only while that value is 0, that is, while the first
 * row is visible.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.widget.AbsListView;

final class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
    final TradeOrderFragment owner;

    ListScrollListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.scrollState = firstVisibleItem;
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
    }
}
