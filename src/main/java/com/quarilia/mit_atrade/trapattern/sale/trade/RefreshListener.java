/*
 * Pull-to-refresh callbacks for the SaleOwnFragment holdings list, moving its shared pageNo
 * counter and passing it to loadOwnDetail.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SaleOwnFragment owner;

	RefreshListener(SaleOwnFragment owner) {
		this.owner = owner;
	}

	// 下拉刷新：从第一页重新加载
	@Override
	public final void onPullDownToRefresh() {
		// Resetting to 0 before the pre-increment means a pull-down always requests page 1, e.g.
		// pageNo 3 becomes 1.
		owner.pageNo = 0;
        owner.loadOwnDetail(++owner.pageNo);
	}

	// 上拉加载下一页
	@Override
	public final void onPullUpToRefresh() {
		owner.loadOwnDetail(++owner.pageNo);
	}

}
