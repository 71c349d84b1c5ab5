package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.g.e;

/**
 * 上拉，下拉监听
 * 
 */
final class PageLoadListener implements e
{
    // 外方法或类可访问变量/引用
    final RevokeQueryFragment owner;

    PageLoadListener(RevokeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void a()
    {
        // 清空列表
        owner.clearList();

        owner.loadPage(++owner.pageIndex);
    }

    @Override
    public final void b()
    {
        owner.loadPage(++owner.pageIndex);
    }
}
