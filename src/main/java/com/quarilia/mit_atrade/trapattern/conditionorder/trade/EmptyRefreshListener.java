/*
 * Pull-to-refresh listener whose two callbacks do nothing; the query fragment installs it so pulls
 * send no request until it swaps in a paging listener.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class EmptyRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

  final QueryResultFragment fragment;

  EmptyRefreshListener(final QueryResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPullDownToRefresh() {

  }

  @Override
  public final void onPullUpToRefresh() {

  }

}
