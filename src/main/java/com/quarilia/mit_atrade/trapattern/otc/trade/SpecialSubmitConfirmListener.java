/*
 * Confirm button for the open or close position fragment: it re-enables the order button,
 * dismisses the dialog, shows the loading dialog titled as submitted, then calls
 * requestTokenAndSubmit.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

final class SpecialSubmitConfirmListener implements DialogInterface.OnClickListener {
	final OpenClosePositionFragment activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.orderButton.setEnabled(true);
		dialoginterface.dismiss();
		activity.loadingDialog.setTitle("操作已经提交");
		CustomLoadingDialog customloadingdialog = activity.loadingDialog;
		// The message text goes through the static setMessage, not the instance fetched just
		// above.
		CustomLoadingDialog.setMessage("请稍候……");
		activity.loadingDialog.show();
		// The loading dialog is shown first, so it covers the token request and submission.
		activity.requestTokenAndSubmit();
	}


	SpecialSubmitConfirmListener(OpenClosePositionFragment OpenClosePositionFragment) {
		activity = OpenClosePositionFragment;
	}
}
