/*
 * Passes a pull-down on the store list to StoreFragment.startGetOwnDetail to reload its rows;
 * pull-up does nothing, and StoreFragment enables only pull-from-start.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2
{
   final StoreFragment host;

   PullRefreshListener(StoreFragment fragment)
   {
      super();
      host = fragment;
   }

   public final void onPullDownToRefresh()
   {
      host.startGetOwnDetail();
   }

   public final void onPullUpToRefresh()
   {
   }
}
