/*
 * Handles the cancel button of the order confirmation dialog. It re-enables the fragment's order
 * button so a new submission can start, then dismisses the dialog without sending anything.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.content.DialogInterface;

/** 提交申购委托取消框点击取消回调方法 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final TradeApplyFragment fragment;

	CancelDialogListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onClick(DialogInterface confirmDialog, int which) {
		// 按钮恢复可用状态
		fragment.orderButton.setEnabled(true);

		// 确认框消失
		confirmDialog.dismiss();
	}
}
