/*
 * Cancel button of the market order dialog: it re-enables the screen's order button so an order
 * can be placed again, then closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class MarketCancelDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransMarketCP activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.orderButton.setEnabled(true);
		dialoginterface.dismiss();
	}


	MarketCancelDialogListener(OtcAtyTransMarketCP OtcAtyTransMarketCP) {
		activity = OtcAtyTransMarketCP;
	}
}
