/*
 * Pull-to-refresh callbacks for HisDealFragment. Pulling down resets the shared pageIndex and
 * loads page 1; pulling up pre-increments it to load the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

final class HisDealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
	
	final HisDealFragment fragment;
	
	HisDealRefreshListener(final HisDealFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		fragment.pageIndex = 0;
		fragment.loadDeals(++fragment.pageIndex);
	}

	@Override
	public final void onPullUpToRefresh() {
		fragment.loadDeals(++fragment.pageIndex);
	}

}
