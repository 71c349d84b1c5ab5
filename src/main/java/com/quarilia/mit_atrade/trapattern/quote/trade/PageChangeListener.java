/*
 * On each page selection the more-menu is closed, then opened again when the last page is the one
 * selected.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.support.v4.view.ViewPager;

/**
 * 即期交易界面翻页：最后一页（成交）在内容上右拉即可拉出侧滑菜单，其他页只从边缘，如其他模式的交易界面
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final AtyFragmentTransaction owner;

	PageChangeListener(AtyFragmentTransaction owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		owner.moreMenu.close();
		// With five titles only position 4 opens the menu; every other page leaves it closed.
		if (position == owner.pageTitles.length - 1) {
			owner.moreMenu.open();
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
