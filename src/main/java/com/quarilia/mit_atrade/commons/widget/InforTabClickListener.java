/*
 * Moves a WidgetSlidingTabInfor selection to the tapped tab's Integer tag, recolors the old and
 * new tabs, then notifies the listener.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;
import android.widget.TextView;

final class InforTabClickListener implements View.OnClickListener {

	final WidgetSlidingTabInfor infor;

	InforTabClickListener(WidgetSlidingTabInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void onClick(View v) {
		
		infor.previousIndex = infor.selectedIndex;
		infor.selectedIndex = (Integer) v.getTag(); 
		infor.updateTabTextColors();
		if (infor.tabSelectListener != null) {
			// The listener gets the shown text, which applyTabStyles upper-cased, not the raw
			// title.
			infor.tabSelectListener.onTabSelected(
					((TextView) v).getText().toString());
		}
	}
	
}
