/*
 * Installed by WidgetPagerSlidingTabStrip.setViewPager as the pager's page-change listener. Every
 * callback is passed on to strip.pageChangeListener when one is set, and onPageSelected first
 * records the new position and recolors the tabs.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 切换标签，并转交给标签栏的 pageChangeListener
 */
final class PagerPageListener implements ViewPager.OnPageChangeListener {

	final WidgetPagerSlidingTabStrip strip;

	PagerPageListener(WidgetPagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// The position is stored before updateTabStyles because that method and the strip's onDraw
		// read currentPosition to pick the highlighted tab and where the indicator goes.
		strip.currentPosition = position;
		strip.updateTabStyles();
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
