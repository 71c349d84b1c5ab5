/*
 * Negative-button listener for the apply dialog that only dismisses the dialog, whatever button
 * index is passed in.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;

/**
 * 消失事件监听
 * */
final class DismissListener implements DialogInterface.OnClickListener {

	final ApplyForFragment owner;

	DismissListener(ApplyForFragment applyforfragment) {
		super();
		owner = applyforfragment;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
