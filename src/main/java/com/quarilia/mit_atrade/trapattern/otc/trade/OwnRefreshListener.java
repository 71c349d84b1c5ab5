/*
 * Pages the position-detail list: pull-down goes back to page 1 in replace mode, and pull-up moves
 * to the next page in append mode. Both call loadDetail, whose DetailTask reads these fields and
 * steps page back if an appended page comes back empty.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class OwnRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final OwnTradeFragment fragment;

    OwnRefreshListener(OwnTradeFragment fragment) {
        this.fragment = fragment;
    }

    // 下拉刷新
    @Override
    public final void onPullDownToRefresh() {
        // 重置分页信息
        fragment.loadingMore = false;
        fragment.page = 1;
        // 加载持仓信息
        fragment.loadDetail();
    }

    // 上拉加载
    @Override
    public final void onPullUpToRefresh() {
        // 加载更多数据
        fragment.loadingMore = true;
        fragment.page++;
        // 加载持仓信息
        fragment.loadDetail();
    }
}
