/*
 * Handles the confirm button of the order dialog. It re-enables the order button, dismisses the
 * dialog, shows the fragment's progress dialog and then calls TradeApplyFragment.submitOrder.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.content.DialogInterface;

/** 提交申购委托确认框点击确认回调方法 */
final class SubmitConfirmListener implements DialogInterface.OnClickListener {
	final TradeApplyFragment fragment;

	SubmitConfirmListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onClick(DialogInterface confirmDialog, int which) {
		// 按钮恢复可用状态
		fragment.orderButton.setEnabled(true);

		// 确认框消失
		confirmDialog.dismiss();

		// 显示提交订单对话框
		fragment.progressDialog.setTitle("操作已经提交");
		fragment.progressDialog.setMessage("请稍候……");
		// The progress dialog is shown before submitOrder is called, so it is already visible when
		// the submission begins.
		fragment.progressDialog.show();

		// 更新UI请求数据的TimerTask
		TradeApplyFragment.submitOrder(fragment);

	}
}
