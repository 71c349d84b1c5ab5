/*
 * Switches the global trade pattern to OTC from the query popup's second row, opens the target
 * activity, dismisses the popup and finishes the current activity.
 */
package com.quarilia.mit_atrade.commons.widget.menu;

import android.app.Activity;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyFragmentTransaction;

final class OtcItemClickListener implements View.OnClickListener {

	final int index;
	final BottomMenuView menuView;
	
	OtcItemClickListener(BottomMenuView menuView, int index) {
		this.menuView = menuView;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		
		// Set before the lookup so the theme check below reads OTC's entry.
		ATradeApp.pattern = TradeMode.OTC;
		String[] titleArray = ATradeApp.config.getWidget().titleArray();
		if (index == titleArray.length - 1) {
			
			// For the last position OTC goes to OtcAtyFragmentTransaction rather than the
			// configured class, or to login when OTC has no theme.
			if (ATradeApp.config.findPatternByName(ATradeApp.pattern.toString()).getTheme() != null) {
				BottomMenuView.startActivity(v.getContext(), OtcAtyFragmentTransaction.class);
			} else {
				BottomMenuView.startActivity(v.getContext(), AtyLogin.class);
			}
			
		} else {

	        // Logs the index and the target class before starting it.
	        LogUtils.logInfo(BottomMenuView.LOG_TAG, "2、进入OTC交易模式==============>" + index);
	        LogUtils.logInfo(BottomMenuView.LOG_TAG, "2、进入OTC交易模式==============>" + BottomMenuConfig.getActivityClasses()[index]);
	        BottomMenuView.startActivity(v.getContext(), BottomMenuConfig.getActivityClasses()[index]);
		}
		
        // The popup is dismissed and, since the view's context is cast to Activity, the current
        // screen is finished after the new activity starts.
        if (menuView.popupWindow != null && menuView.popupWindow.isShowing()) {
        	
        	menuView.popupWindow.dismiss();
		}
        
        ((Activity) v.getContext()).finish();
	}
	
}
