/*
 * Pull-to-refresh listener for QueryFragment. Pulling down does nothing. Pulling up advances
 * pageIndex by one and requests that page, for example moving from page 1 to page 2.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

/**
 * 上拉加载监听
 */
final class QueryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {

    final QueryFragment owner;

    QueryRefreshListener(QueryFragment queryfragment) {
        super();
        owner = queryfragment;
    }

    @Override
    public final void onPullDownToRefresh() {

    }

    @Override
    public final void onPullUpToRefresh() {
        owner.pageIndex++;
        // 加载下一页记录
        owner.requestHelper.queryPage(owner.pageIndex);
    }

}
