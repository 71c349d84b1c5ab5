/*
 * Pull-to-refresh callback for the revoke list: pulling down reloads the orders, and pulling up
 * does nothing, which fits the PULL_FROM_START mode set in onCreateView.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class RevokeRefreshListener implements PullToRefreshBase.OnRefreshListener2
{
    final TradeRevokeFragment owner;

     RevokeRefreshListener( TradeRevokeFragment tradeRevokeFragment )
    {
        owner = tradeRevokeFragment;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        owner.loadOrders();
    }

    @Override
    public final void onPullUpToRefresh()
    {

    }
}
