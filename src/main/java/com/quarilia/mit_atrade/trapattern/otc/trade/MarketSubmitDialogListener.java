/*
 * Confirm button of the market order dialog: re-enables the order button, closes the dialog, shows
 * the activity's loading dialog and then submits the order.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

final class MarketSubmitDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransMarketCP activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.orderButton.setEnabled(true);
		dialoginterface.dismiss();
		activity.progressDialog.setTitle("操作已经提交");
		// setMessage is called on the class, not on the activity's dialog instance.
		CustomLoadingDialog.setMessage("请稍候……");
		activity.progressDialog.show();
		// The loading dialog is already showing when submitOrder starts, so it covers the request.
		OtcAtyTransMarketCP.submitOrder(activity);
	}


	MarketSubmitDialogListener(OtcAtyTransMarketCP OtcAtyTransMarketCP) {
		activity = OtcAtyTransMarketCP;
	}
}
