/*
 * Dialog button that closes the dialog and then finishes the market order activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class MarketFinishDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransMarketCP activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		// The dialog is dismissed before finish so it is not left attached to a closing window.
		dialoginterface.dismiss();
		activity.finish();
	}


	MarketFinishDialogListener(OtcAtyTransMarketCP OtcAtyTransMarketCP) {
		activity = OtcAtyTransMarketCP;
	}
}
