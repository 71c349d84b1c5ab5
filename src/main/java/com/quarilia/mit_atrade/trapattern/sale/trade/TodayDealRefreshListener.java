/*
 * Turns a pull-down into a reload of page 1 and a pull-up into a request for the next page,
 * changing the fragment's pageIndex before each loadPage call.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 下拉重新加载第一页，上拉加载下一页
 */
final class TodayDealRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final TodayDealFragment owner;

    TodayDealRefreshListener(TodayDealFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        // Resetting to 0 and then pre-incrementing requests page 1, so the reply clears the old
        // rows.
        owner.pageIndex = 0;
        owner.loadPage(++owner.pageIndex);
    }

    @Override
    public final void onPullUpToRefresh() {
        owner.loadPage(++owner.pageIndex);
    }
}
