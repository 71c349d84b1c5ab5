/*
 * Dialog button that dismisses the dialog and then finishes the special order activity; dismissing
 * first keeps the dialog from outliving its window.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class SpecialFinishDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransSpecialCP activity;

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		activity.finish();
	}


	SpecialFinishDialogListener(OtcAtyTransSpecialCP OtcAtyTransSpecialCP) {
		activity = OtcAtyTransSpecialCP;
	}
}
