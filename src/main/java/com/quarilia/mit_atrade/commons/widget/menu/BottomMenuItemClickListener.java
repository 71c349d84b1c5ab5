/*
 * Tap handler for one bottom menu button that hands the index captured at build time to
 * BottomMenuView.openMenuItem.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.view.View;

final class BottomMenuItemClickListener implements View.OnClickListener {

	final String title;
	final int index;
	final BottomMenuView menuView;
	
	BottomMenuItemClickListener(BottomMenuView menuView, String title, int index) {
		this.menuView = menuView;
		this.title = title;
		this.index = index;
	}
	
	@Override
	public final void onClick(View v) {
		menuView.openMenuItem(index);
	}
	
}
