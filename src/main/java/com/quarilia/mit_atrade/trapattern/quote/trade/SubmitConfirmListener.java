/*
 * Confirm-button handler that closes the dialog, shows the loading dialog, and queues a
 * CancelOrdersTask for the fragment's selected keys on TradeHelper's shared executor.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

import java.util.Set;

final class SubmitConfirmListener implements DialogInterface.OnClickListener {
	final RevokeFragment owner;

	SubmitConfirmListener(RevokeFragment f) {
		owner = f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.loadingDialog.setTitle("操作已经提交");
		CustomLoadingDialog.setMessage("请稍候……");
		owner.loadingDialog.show();
		TradeHelper tradeHelper = owner.revokeService;
		Set<String> selected = owner.selectedKeys;
		// Creating the inner class through tradeHelper binds the task to that helper, so the task
		// uses its account and replies to its handler.
		TradeHelper.executor.execute(tradeHelper.new CancelOrdersTask(selected));
	}
}
