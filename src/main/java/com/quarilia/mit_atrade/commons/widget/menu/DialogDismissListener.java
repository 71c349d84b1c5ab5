/*
 * Closes the bottom menu's popup when the query menu's first row is tapped, doing nothing if no
 * popup is showing.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	final BottomMenuView menu;

	DialogDismissListener(BottomMenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.popupWindow != null && menu.popupWindow.isShowing()) {
			menu.popupWindow.dismiss();
		}
	}
	
}
