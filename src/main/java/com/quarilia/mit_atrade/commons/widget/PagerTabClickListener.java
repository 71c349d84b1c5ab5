/*
 * Click listener for one tab of a WidgetPagerSlidingTabStrip; each instance holds its tab position
 * and switches the strip's pager to it.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;

final class PagerTabClickListener implements View.OnClickListener {

	final int position;
	final WidgetPagerSlidingTabStrip strip;

	PagerTabClickListener(WidgetPagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		strip.viewPager.setCurrentItem(position, false);
	}
	
}
