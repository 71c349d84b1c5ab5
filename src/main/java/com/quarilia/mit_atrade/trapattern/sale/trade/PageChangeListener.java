/*
 * Reacts to tab selection in SaleAtyFragmentTransaction. Each selection stores the page in
 * owner.currentPage unless it is page 4, then closes owner.pageRefresher and reopens it only for
 * page 4, so currentPage keeps the last page other than 4 for selectCurrentPage.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.support.v4.view.ViewPager;

/**
 * page change listener<br>
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final SaleAtyFragmentTransaction owner;

	PageChangeListener(SaleAtyFragmentTransaction owner) {
		this.owner = owner;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		if (4 != position) {
			owner.currentPage = position;
		}
		owner.pageRefresher.close();
		switch (position) {
		case 4:// 右拉
			owner.pageRefresher.open();
			break;
		default:
			break;
		}
	}

}
