/*
 * Pull-to-refresh handler for StopOrderFragment: pulling down reruns the position query and then
 * the holdings query, and pulling up does nothing.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

final class RefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
    final StopOrderFragment owner;

    RefreshListener(StopOrderFragment stopOrderFragment) {
        this.owner = stopOrderFragment;
    }

    @Override
    public void onPullDownToRefresh() {
        owner.queryPosition();
        owner.queryHoldings();
    }

    @Override
    public void onPullUpToRefresh() {
    }
}
