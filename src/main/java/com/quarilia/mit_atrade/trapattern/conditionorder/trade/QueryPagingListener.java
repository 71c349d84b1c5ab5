/*
 * Paging listener for the query list; both gestures change the fragment's shared page counter
 * before calling startQuery.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class QueryPagingListener implements PullToRefreshBase.OnRefreshListener2 {

  final QueryResultFragment fragment;

  QueryPagingListener(final QueryResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPullDownToRefresh() {
    // 下拉刷新，则重置到第一页
    this.fragment.page = 1;
    fragment.startQuery();
  }

  @Override
  public final void onPullUpToRefresh() {
    // 自动加载更多
    this.fragment.page++ ;
    // When the next page comes back empty, QueryTask lowers page again, so after page 5 returns
    // nothing, the next pull up asks for page 5 once more.
    fragment.startQuery();
  }

}
