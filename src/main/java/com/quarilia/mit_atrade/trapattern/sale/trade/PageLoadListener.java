/*
 * Pull gestures on the owning fragment's list both raise pageIndex by one before calling loadPage,
 * and a pull-down first clears the list.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 上拉，下拉监听
 * 
 */
final class PageLoadListener implements PullToRefreshBase.OnRefreshListener2
{
    // 外方法或类可访问变量/引用
    final RevokeQueryFragment owner;

    PageLoadListener(RevokeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        // 清空列表
        owner.clearList();

        // Pre-increment, so loadPage receives the new index; for example, 2 becomes 3 and 3 is
        // loaded.
        owner.loadPage(++owner.pageIndex);
    }

    @Override
    public final void onPullUpToRefresh()
    {
        owner.loadPage(++owner.pageIndex);
    }
}
