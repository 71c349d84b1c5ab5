/*
 * Loads the deal detail list a page at a time from pull gestures. It uses loading as a guard, with
 * currentPage, totalPages and appendMode on TradeDealFragment, and posts message 20001 whenever a
 * pull is refused.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 下拉上拉刷新监听器
 */
final class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final TradeDealFragment owner;

    PullToRefreshListener(TradeDealFragment fragment) {
        this.owner = fragment;
    }

    // 向前翻页
    @Override
    public final void onPullDownToRefresh() {
        // The page is loaded before the decrement. With currentPage 5, page 2 is loaded and
        // currentPage becomes 4; at 3 or below, or while loading, nothing is loaded.
        if (!owner.loading && owner.currentPage > 3) {
            owner.appendMode = -1;
            owner.loading = true;
            owner.tradeHelper.loadDetailPage(owner.currentPage - 3);
            owner.currentPage--;
        } else {
            owner.uiHandler.obtainMessage(20001).sendToTarget();
        }
    }

    // 向后翻页
    @Override
    public final void onPullUpToRefresh() {
        // While loading is true, both directions take the else branch, so no two loads overlap.
        if (!owner.loading && owner.currentPage < owner.totalPages) {
            owner.appendMode = 1;
            owner.loading = true;
            // The increment comes before the load. With currentPage 4 of 6, page 5 is loaded; once
            // currentPage reaches totalPages, nothing more is loaded.
            owner.currentPage++;
            owner.tradeHelper.loadDetailPage(owner.currentPage);
        } else {
            owner.uiHandler.obtainMessage(20001).sendToTarget();
        }
    }
}
