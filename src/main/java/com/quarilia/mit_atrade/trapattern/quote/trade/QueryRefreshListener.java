package com.quarilia.mit_atrade.trapattern.quote.trade;

final class QueryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {

    final QueryResultFragment owner;

    QueryRefreshListener(QueryResultFragment owner) {
        this.owner = owner;
    }

    // pull down: reload from the first page
    @Override
    public final void a() {
        owner.pageNum = 1;
        owner.loadData2();
    }

    // pull up: load the next page
    @Override
    public final void b() {
        ++owner.pageNum;
        owner.loadData2();
    }
}
