/*
 * Records the selected tab of the TWAtyInformation pager in its currentPage field and logs each
 * selection; the scroll callbacks do nothing.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

/**
 * ViewPager 改变页面监听类
 */

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final TWAtyInformation owner;

	PageChangeListener(TWAtyInformation inf) {
		owner = inf;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Selecting index 4 leaves currentPage at the previously recorded page.
		if (position != 4) {
			owner.currentPage = position;
		}
		LogUtils.logDebug("TWAtyInformation", "OnPageChangeListener position = "
				+ position);
	}
	
}
