/*
 * Cancel button of the special order dialog: it re-enables the activity's order button so an order
 * can be placed again, then dismisses the dialog.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class SpecialCancelDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransSpecialCP activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.orderButton.setEnabled(true);
		dialoginterface.dismiss();
	}


	SpecialCancelDialogListener(OtcAtyTransSpecialCP OtcAtyTransSpecialCP) {
		activity = OtcAtyTransSpecialCP;
	}
}
