package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

/**
 * 上拉加载监听
 */
final class QueryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {

    final QueryFragment owner;

    QueryRefreshListener(QueryFragment queryfragment) {
        super();
        owner = queryfragment;
    }

    @Override
    public final void a() {

    }

    @Override
    public final void b() {
        owner.pageIndex++;
        // 加载下一页记录
        owner.requestHelper.queryPage(owner.pageIndex);
    }

}
