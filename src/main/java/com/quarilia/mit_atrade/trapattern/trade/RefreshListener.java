/*
 * Maps pull gestures on the order list to history queries, setting the fragment's paging state
 * before each load.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * PullToRefreshListView的刷新监听器
 * 
 * 
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final HisOrderFragment owner;

	RefreshListener(HisOrderFragment owner) {
		this.owner = owner;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public final void onPullDownToRefresh() {
		owner.loadingMore = false;
		// Pull-down restarts at page 1, and its results replace the list.
		owner.page = 1;
		owner.loadHisOrders();
	}

	/**
	 * 上拉加载下一页
	 */
	@Override
	public final void onPullUpToRefresh() {
		owner.loadingMore = true;
		// The page is incremented before loading, and HisOrderFragment decrements it if that page
		// comes back empty.
		owner.page++;
		owner.loadHisOrders();
	}
}
