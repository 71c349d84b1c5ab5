/*
 * Click handler for the activity's more button: it closes the soft keyboard when a view has focus,
 * then toggles the more menu. Clicks from other views do nothing.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.E239.R;

final class MoreButtonListener implements View.OnClickListener {
	final AtyFragmentTransaction activity;

	MoreButtonListener(AtyFragmentTransaction a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.more_ibt:
				// getCurrentFocus returns null when no view holds focus, and the keyboard call
				// needs that view's window token.
				if (null != activity.getCurrentFocus()){
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				activity.moreMenu.toggle();
				break;
			default:
				break;
		}
	}
}
