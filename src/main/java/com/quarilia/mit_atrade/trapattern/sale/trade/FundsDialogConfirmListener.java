/*
 * Handles the positive button of the funds password dialog by starting the fragment's
 * FundPwdVerifyTask, but only for a non-blank password with the network available; otherwise it
 * shows a toast.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.content.DialogInterface;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;

final class FundsDialogConfirmListener implements DialogInterface.OnClickListener {
	
	final TradeFundsFragment fragment;
	
	FundsDialogConfirmListener(final TradeFundsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (StringUtils.isEmpty(TradeFundsFragment.pwdEdit.getText().toString().trim())) {
			fragment.showToast("请输入资金密码");
		} else {
			if (!DisplayUtils.isNetworkAvailable(fragment.activity)) {
				fragment.showToast(R.string.network_except);
				return;
			}
			// A pending task is started and a running one only produces a wait toast. A finished
			// task cannot execute again, so a new inner FundPwdVerifyTask is created and stored on
			// the fragment first.
			if (fragment.verifyTask.getStatus() == AsyncTask.Status.PENDING) {
				fragment.verifyTask.execute();
			} else if (fragment.verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
				fragment.showToast("请稍后，正在请求...");
			} else if (fragment.verifyTask.getStatus() == AsyncTask.Status.FINISHED) {
				fragment.verifyTask = fragment.new FundPwdVerifyTask();
				fragment.verifyTask.execute();
			}
		}
	}
}
