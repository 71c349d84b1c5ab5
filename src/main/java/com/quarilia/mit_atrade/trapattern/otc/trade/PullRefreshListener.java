package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final OpenClosePositionFragment owner;

	PullRefreshListener(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (!this.owner.loadingMore && this.owner.requestSeq > 3) {
			this.owner.pageNo = -1;
			this.owner.prepareLoadPage();
			this.owner.traderController.queryPage(this.owner.requestSeq - 3);
			this.owner.requestSeq = -1 + this.owner.requestSeq;
		} else {
			// 没有可加载的数据时通知结束刷新
			this.owner.uiHandler.obtainMessage(20001).sendToTarget();
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (!this.owner.loadingMore && this.owner.requestSeq < this.owner.totalPages) {
			this.owner.pageNo = 1;
			this.owner.prepareLoadPage();
			OpenClosePositionFragment localOpenClosePositionFragment = this.owner;
			localOpenClosePositionFragment.requestSeq = (1 + localOpenClosePositionFragment.requestSeq);
			this.owner.traderController.queryPage(localOpenClosePositionFragment.requestSeq);
		} else {
			this.owner.uiHandler.obtainMessage(20001).sendToTarget();
		}
	}
}
