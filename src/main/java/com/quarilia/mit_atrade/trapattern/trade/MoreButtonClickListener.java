/*
 * Handles the more button of the transaction activity by hiding the soft keyboard when a view has
 * focus, then toggling the side menu through the activity's menuController.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.E239.R;

/**
 * 更多按钮的点击事件
 */
final class MoreButtonClickListener implements View.OnClickListener {
	final TzpAtyFragmentTransaction activity;

	MoreButtonClickListener(final TzpAtyFragmentTransaction activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only the more_ibt id acts; clicks from any other view fall through the switch with no
		// effect.
		switch (v.getId()) {
		case R.id.more_ibt:
			// getCurrentFocus returns null when nothing is focused, and then there is no window
			// token to hide the keyboard from.
			if (activity.getCurrentFocus() != null) {
				((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(), 0);
			}
			activity.menuController.toggle();
			break;
		}
	}
}
