/*
 * Drives paging of the deal list: pull down reloads page 1 and replaces the rows, and pull up asks
 * for the next page and appends it.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

final class DealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
	final OtcDealFragment fragment;

	public final void onPullDownToRefresh() {
		fragment.loadingMore = false;
		fragment.pageNo = 1;
		fragment.loadDeals();
	}

	public final void onPullUpToRefresh() {
		fragment.loadingMore = true;
		// If that page comes back empty, the load task steps pageNo back by one.
		fragment.pageNo++;
		fragment.loadDeals();
	}

	DealRefreshListener(OtcDealFragment OtcDealFragment) {
		fragment = OtcDealFragment;
	}
}
