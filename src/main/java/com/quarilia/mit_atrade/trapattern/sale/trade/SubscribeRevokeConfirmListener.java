/*
 * Handles the confirm button of the revoke dialog. It closes the dialog, shows the shared loading
 * dialog, and then asks the owning fragment for a token, which starts the revoke.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

/**
 * 申购撤销确定按钮
 * 
 */
final class SubscribeRevokeConfirmListener implements DialogInterface.OnClickListener
{
    // 所属的RevokeQueryFragment2
    final SubscribeQueryFragment owner;

    SubscribeRevokeConfirmListener(SubscribeQueryFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // The loading dialog is shown before the request so the user sees progress. TokenFetchTask
        // dismisses it when the token step ends.
        owner.progressDialog.setTitle("操作已经提交");
        CustomLoadingDialog.setMessage("请稍候……");
        owner.progressDialog.show();

        owner.requestRevokeToken();
    }
}
