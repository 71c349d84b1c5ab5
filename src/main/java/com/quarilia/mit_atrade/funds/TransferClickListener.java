/*
 * One listener serves two controls: the confirm button, which submits the transfer, and the funds
 * password dialog, whose positive button checks the password.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;
import android.view.View;

/**
 * 入金/出金页：确定按钮提交转账；资金密码对话框的确定验证密码，取消离开本页
 */
final class TransferClickListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	final FundPayFragment owner;

	TransferClickListener(FundPayFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.submit();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			owner.checkPassword();
		}
		else
		{
			// Any other button closes the dialog and leaves the page by finishing the activity.
			dialog.dismiss();
			owner.getActivity().finish();
		}
	}
}
