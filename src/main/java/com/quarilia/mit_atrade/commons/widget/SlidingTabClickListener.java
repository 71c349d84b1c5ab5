/*
 * Handles a tap on a WidgetSlidingTab tab: the Integer tag becomes selectedIndex, the old index is
 * kept for restyling, the select listener gets the index, and the edge listener learns which arrow
 * buttons apply.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;
import android.widget.TextView;

final class SlidingTabClickListener implements View.OnClickListener {

	final WidgetSlidingTab tab;

	SlidingTabClickListener(WidgetSlidingTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(View v) {
		
		tab.previousIndex = tab.selectedIndex;
		tab.selectedIndex = (Integer) v.getTag();
		tab.updateTabStyles();
		
		if (tab.tabSelectListener != null) {
			((TextView) v).getText().toString();
			tab.tabSelectListener.onTabSelected(tab.selectedIndex);
		}

		if (tab.edgeListener != null) {
			// With one tab, index 0 is also the last index, but only the left button is disabled
			// because this check runs first.
			if (tab.selectedIndex == 0) {
				tab.edgeListener.disableLeftButton();
			} else if (tab.selectedIndex == tab.tabCount - 1) {
				tab.edgeListener.disableRightButton();
			} else {
				tab.edgeListener.enableArrowButtons();
			}
		}
	}
	
}
