/*
 * Pull-to-refresh callbacks for the revoke list: pulling down reloads page 1 and replaces the
 * rows, while pulling up requests the next page and appends it. QueryTask moves page back when
 * that next page is empty.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

final class RevokeRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
    RevokeRefreshListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.loadingMore = false;
        owner.page = 1;
        owner.requestOrders();
    }

    @Override
    public final void onPullUpToRefresh() {
        owner.loadingMore = true;
        owner.page = owner.page + 1;
        owner.requestOrders();
    }

    final OtcRevokeFragment owner;
}
