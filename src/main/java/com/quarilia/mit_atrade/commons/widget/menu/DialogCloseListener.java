/*
 * Closes the bottom menu's popup when the OTC menu's second row is tapped, doing nothing if no
 * popup is showing.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {

	final BottomMenuView menu;

	DialogCloseListener(BottomMenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.popupWindow != null && menu.popupWindow.isShowing()) {
			menu.popupWindow.dismiss();
		}
	}
	
}
