package com.quarilia.mit_atrade.trapattern.quote.trade;

final class QueryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {

    final QueryResultFragment owner;

    QueryRefreshListener(QueryResultFragment owner) {
        this.owner = owner;
    }

    // pull down: reload from the first page
    @Override
    public final void onPullDownToRefresh() {
        // Page 1 makes a type-1 result clear the list before appending.
        owner.pageNum = 1;
        owner.startQuery();
    }

    // pull up: load the next page
    @Override
    public final void onPullUpToRefresh() {
        // Incremented before the query. An empty result decrements it again in QueryTask.
        ++owner.pageNum;
        owner.startQuery();
    }
}
