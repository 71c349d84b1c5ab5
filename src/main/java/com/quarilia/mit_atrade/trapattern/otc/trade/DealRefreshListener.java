package com.quarilia.mit_atrade.trapattern.otc.trade;

final class DealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.g.e {
	final OtcDealFragment fragment;

	public final void a() {
		fragment.loadingMore = false;
		fragment.pageNo = 1;
		fragment.loadDeals();
	}

	public final void b() {
		fragment.loadingMore = true;
		fragment.pageNo++;
		fragment.loadDeals();
	}

	DealRefreshListener(OtcDealFragment OtcDealFragment) {
		fragment = OtcDealFragment;
	}
}
