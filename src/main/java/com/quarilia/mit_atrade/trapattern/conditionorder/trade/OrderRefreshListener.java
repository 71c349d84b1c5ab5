/*
 * Pulling down reloads the owner's detail and then its ware list; pulling up does nothing.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class OrderRefreshListener
        implements PullToRefreshBase.OnRefreshListener2
{
    final ConditionOrderFragment owner;

    OrderRefreshListener(ConditionOrderFragment conditionOrderFragment)
    {
        this.owner = conditionOrderFragment;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        this.owner.loadOwnDetail();
        this.owner.loadWares();
    }

    @Override
    public final void onPullUpToRefresh()
    {
    }
}
