package com.quarilia.mit_atrade.trapattern.otc.trade;

final class RevokeRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {
    RevokeRefreshListener(OtcRevokeFragment fragment) {
        fragment1 = fragment;
    }

    @Override
    public final void a() {
        fragment1.loadingMore = false;
        fragment1.page = 1;
        fragment1.requestOrders();
    }

    @Override
    public final void b() {
        fragment1.loadingMore = true;
        fragment1.page = fragment1.page + 1;
        fragment1.requestOrders();
    }

    final OtcRevokeFragment fragment1;
}
