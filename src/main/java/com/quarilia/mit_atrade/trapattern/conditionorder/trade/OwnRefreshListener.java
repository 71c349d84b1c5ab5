/*
 * Pull-to-refresh listener for the funds page: pulling down reloads both the funds summary and the
 * position list through the fragment, and pulling up does nothing.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class OwnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

  final OwnFundsFragment fragment;

  OwnRefreshListener(final OwnFundsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPullDownToRefresh() {
    this.fragment.loadFunds();
    this.fragment.loadPositions();
  }

  @Override
  public final void onPullUpToRefresh() {

  }

}
