/*
 * Connects pull gestures on OrderQueryFragment's list to paging: pulling down resets the page
 * counter and loads page 1, and pulling up advances it and loads the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

/**
 * 分页刷新监听
 */
final class PullRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {

    final OrderQueryFragment outer;

    PullRefreshListener(OrderQueryFragment fragment) {
        outer = fragment;
    }

    // 从第一页重新加载
    @Override
    public final void onPullDownToRefresh() {
        outer.page = 0;
        outer.loadPage(++outer.page);
    }

    // 加载下一页
    @Override
    public final void onPullUpToRefresh() {
        outer.loadPage(++outer.page);
    }
}
