/*
 * Cancel button of the open or close position fragment's dialog: it re-enables the fragment's
 * order button so an order can be tried again, then dismisses the dialog.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class SpecialCancelButtonListener implements
		DialogInterface.OnClickListener {
	final OpenClosePositionFragment activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.orderButton.setEnabled(true);
		dialoginterface.dismiss();
	}

	SpecialCancelButtonListener(OpenClosePositionFragment TakeMarketF) {
		activity = TakeMarketF;
	}
}
