/*
 * Switches the global trade pattern to JQ from the OTC popup's first row, then opens the activity
 * for the stored position, dismisses the popup and finishes the current activity.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.app.Activity;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;

final class JqItemClickListener implements View.OnClickListener {

	final int index;
	final BottomMenuView menuView;
	
	JqItemClickListener(BottomMenuView menuView, int index) {
		this.menuView = menuView;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		
		// Setting the pattern first makes the theme lookup below use JQ's entry.
		ATradeApp.pattern = TradeMode.JQ;
		String[] titleArray = ATradeApp.config.getWidget().titleArray();
		// For the last position, a JQ theme opens the configured activity and a null theme opens
		// login.
		if (index == titleArray.length - 1) {
			
			if (ATradeApp.config.findPatternByName(ATradeApp.pattern.toString()).getTheme() != null) {
				BottomMenuView.startActivity(v.getContext(), BottomMenuConfig.getActivityClasses()[index]);
			} else {
				BottomMenuView.startActivity(v.getContext(), AtyLogin.class);
			}
			
		} else {
			BottomMenuView.startActivity(v.getContext(), BottomMenuConfig.getActivityClasses()[index]);
		}
		
        // The view's context must be an Activity, since the hosting screen is finished after the
        // new one starts.
        if (menuView.popupWindow != null && menuView.popupWindow.isShowing()) {
        	menuView.popupWindow.dismiss();
		}
        
        ((Activity) v.getContext()).finish();
        
	}
	
}
