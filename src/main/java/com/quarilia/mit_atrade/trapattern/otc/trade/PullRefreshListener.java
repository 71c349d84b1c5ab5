/*
 * Pull-to-refresh callbacks for the owner fragment's paged list. Pulling down requests an earlier
 * page and pulling up requests the next one. Both ask uiHandler to end the refresh when no page
 * can be loaded.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final OpenClosePositionFragment owner;

	PullRefreshListener(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		// A pull down needs no load in progress and pageNo above 3. For example, pageNo 5 loads
		// page 2 and leaves pageNo at 4.
		if (!this.owner.pageLoading && this.owner.pageNo > 3) {
			this.owner.pageDirection = -1;
			// pageLoading is set before loadPage, so a second pull during the load takes the else
			// branch.
			this.owner.pageLoading = true;
			this.owner.traderController.loadPage(this.owner.pageNo - 3);
			this.owner.pageNo = -1 + this.owner.pageNo;
		} else {
			// 没有可加载的数据时通知结束刷新
			this.owner.uiHandler.obtainMessage(20001).sendToTarget();
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		// For example, pageNo 2 with totalPages 5 advances pageNo to 3 and loads page 3. When
		// pageNo equals totalPages, the refresh simply ends.
		if (!this.owner.pageLoading && this.owner.pageNo < this.owner.totalPages) {
			this.owner.pageDirection = 1;
			this.owner.pageLoading = true;
			OpenClosePositionFragment localOpenClosePositionFragment = this.owner;
			localOpenClosePositionFragment.pageNo = (1 + localOpenClosePositionFragment.pageNo);
			this.owner.traderController.loadPage(localOpenClosePositionFragment.pageNo);
		} else {
			this.owner.uiHandler.obtainMessage(20001).sendToTarget();
		}
	}
}
