/*
 * On each click, closes the popup it was created with and does not finish or otherwise change the
 * sign-up activity.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.PopupWindow;

final class DismissPopupListener implements View.OnClickListener {
	final AtySignUp signUp;
	final PopupWindow popup;

	DismissPopupListener(AtySignUp activity, PopupWindow popupwindow) {
		signUp = activity;
		popup = popupwindow;
	}

	public final void onClick(View view) {
		popup.dismiss();
	}
}
