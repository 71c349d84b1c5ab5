/*
 * Click handler that hides the soft keyboard from the clicked view's window, with flags 0. The
 * owner fragment must be attached, since getActivity supplies the input method service.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnClickListener {

	final OpenClosePositionFragment owner;
	
	HideKeyboardListener(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	public final void onClick(View paramView) {
		((InputMethodManager) this.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(paramView.getWindowToken(), 0);
	}
}
