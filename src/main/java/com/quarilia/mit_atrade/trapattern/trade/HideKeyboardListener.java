/*
 * Dismisses the soft keyboard when the attached view is clicked. It uses the clicked view's window
 * token with the input method service of the fragment's activity.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** hide keyboard on click */
final class HideKeyboardListener implements View.OnClickListener {
	final TradeApplyFragment fragment;

	HideKeyboardListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onClick(View v) {
		((InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
