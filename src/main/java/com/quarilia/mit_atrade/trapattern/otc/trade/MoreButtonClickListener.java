/*
 * Click handler for the transaction screen's more button: it hides the soft keyboard when a view
 * has focus, then toggles the trade helper. Other view ids are ignored.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.E239.R;

final class MoreButtonClickListener implements android.view.View.OnClickListener {
	final OtcAtyFragmentTransaction activity;

	public final void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.more_ibt: // 更多
			// getCurrentFocus is null when no view has focus; the keyboard is hidden only when
			// there is a focused view's window token to pass.
			if (activity.getCurrentFocus() != null) {
				((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(activity.getCurrentFocus()
								.getWindowToken(),
								0);
			}
			activity.tradeHelper.toggle();
			break;
		}
	}

	MoreButtonClickListener(OtcAtyFragmentTransaction FragmentTransaction) {
		activity = FragmentTransaction;
	}
}
