/*
 * Pull-to-refresh listener for RevokeFragment. Pulling down does nothing. Pulling up either loads
 * the next page through the fragment's helper or, once pageNum has reached totalCount, posts code
 * 20001.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

final class PullLoadListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
	final RevokeFragment owner;

	PullLoadListener(RevokeFragment f) {
		owner = f;
	}

	@Override
	public final void onPullDownToRefresh() {
	}

	@Override
	public final void onPullUpToRefresh() {
		owner.page = 1;
		if (owner.pageNum < owner.totalCount) {
			// 分页查询下一页
			owner.pageNum++;
			owner.revokeService.loadDataPage(owner.pageNum);
		} else {
			owner.handler.obtainMessage(20001).sendToTarget();
		}
	}
}
