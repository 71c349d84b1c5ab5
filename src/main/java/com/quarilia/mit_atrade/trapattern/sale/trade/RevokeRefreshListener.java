/*
 * Maps pull gestures on the revoke list to page loads. Pulling down restarts at page 1; pulling up
 * asks for pageIndex + 1, such as page 3 after page 2, and RevokeHandler steps it back if that
 * page is empty.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class RevokeRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final RevokeFragment owner;

	RevokeRefreshListener(RevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh() {
		owner.pageIndex = 0;
		int refreshPage = ++owner.pageIndex;
		owner.revokeService.queryPage(refreshPage);
	}

	@Override
	public void onPullUpToRefresh() {
		int startIndex = ++owner.pageIndex;
		owner.revokeService.queryPage(startIndex);
	}
}
