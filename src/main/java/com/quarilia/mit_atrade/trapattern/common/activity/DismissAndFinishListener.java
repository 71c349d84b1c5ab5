/*
 * On click, dismisses the popup first and then finishes the sign-up activity, so the popup is
 * closed before its host goes away.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.PopupWindow;

final class DismissAndFinishListener implements View.OnClickListener {
	final AtySignUp signUp;
	final PopupWindow popup;

	DismissAndFinishListener(AtySignUp activity, PopupWindow popupwindow) {
		signUp = activity;
		popup = popupwindow;
	}

	public final void onClick(View view) {
		popup.dismiss();
		signUp.finish();
	}
}
