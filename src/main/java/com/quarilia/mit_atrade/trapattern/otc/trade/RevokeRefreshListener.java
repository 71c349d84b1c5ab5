package com.quarilia.mit_atrade.trapattern.otc.trade;

final class RevokeRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
    RevokeRefreshListener(OtcRevokeFragment fragment) {
        fragment1 = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        fragment1.loadingMore = false;
        fragment1.page = 1;
        fragment1.requestOrders();
    }

    @Override
    public final void onPullUpToRefresh() {
        fragment1.loadingMore = true;
        fragment1.page = fragment1.page + 1;
        fragment1.requestOrders();
    }

    final OtcRevokeFragment fragment1;
}
