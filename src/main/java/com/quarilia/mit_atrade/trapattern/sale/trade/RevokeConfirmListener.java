/*
 * Handles the confirm button of the revoke dialog: it closes the dialog, shows the fragment's
 * loading dialog, and starts RevokeFragment's token task when the network is available.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;

final class RevokeConfirmListener implements android.content.DialogInterface.OnClickListener {
	final RevokeFragment owner;

	RevokeConfirmListener(RevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		owner.loadingDialog.setTitle("操作已经提交");
		owner.loadingDialog.setMessage("请稍候……");
		owner.loadingDialog.show();
		// Without network, the loading dialog is closed again and the revoke button, disabled by
		// RevokeFragment.onClick, is re-enabled so the user can retry.
		if (DisplayUtils.isNetworkAvailable(owner.activity)) {
			if(owner.revokeTask.getStatus()==AsyncTask.Status.PENDING){ 
				/**
				 * 第一次执行，task的状态为PENDING
				 */
				owner.revokeTask.execute();
			}else if(owner.revokeTask.getStatus()==AsyncTask.Status.RUNNING){
				/**
				 *  task还在执行
				 */
				LogUtils.logError("SaleFragmentRevoke", "请稍后，正在请求...");
			}else if(owner.revokeTask.getStatus()==AsyncTask.Status.FINISHED){
				// An AsyncTask instance can run only once, so a finished token task has to be
				// swapped for a new one before it can execute again.
				owner.revokeTask = owner.new RevokeTokenTask();
				/**
				 *  task执行完毕，重新创建task
				 */
				owner.revokeTask.execute();
			}
		} else {
			owner.loadingDialog.dismiss();
			owner.revokeButton.setEnabled(true);
			owner.showToast(R.string.network_except);
		}
	}
}
