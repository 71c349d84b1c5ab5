package com.quarilia.mit_atrade.trapattern.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class HisDealRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final HisDealFragment owner;

	HisDealRefreshListener(HisDealFragment owner) {
		this.owner = owner;
	}

	// pull down: reload from the first page
	public final void onPullDownToRefresh() {
		owner.loadMore = false;
		owner.page = 1;
		owner.query();

	}

	// pull up: load the next page
	public final void onPullUpToRefresh() {
		owner.loadMore = true;
		// Raised before querying; an empty result lowers it back.
		owner.page++;
		owner.query();
	}
}
