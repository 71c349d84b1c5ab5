/*
 * Runs only once: it unregisters itself on the first global layout. Then, only if infor has tabs,
 * it updates their text colors and scrolls to infor.selectedIndex after layout has placed the tab
 * views.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.ViewTreeObserver;

/**
 * 标签布局完成后高亮选中标签并滚动到该标签
 */
final class InforGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final WidgetSlidingTabInfor infor;

	InforGlobalLayoutListener(WidgetSlidingTabInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first, so later layout passes do not repeat the recoloring and scrolling.
		infor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (infor.tabCount > 0) {
			infor.updateTabTextColors();
			infor.scrollToChild(infor.selectedIndex);
		}
	}
}
