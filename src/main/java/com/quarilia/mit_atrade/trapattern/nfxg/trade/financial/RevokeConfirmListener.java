/*
 * Handles the confirm dialog's OK button: closes it, then retitles and shows the fragment's shared
 * progress dialog. It then starts the token fetch that leads to batchCancel, while the revoke
 * button stays disabled.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;

final class RevokeConfirmListener implements DialogInterface.OnClickListener {

    RevokeConfirmListener(FinancialRevokeFragment fragment){
        this.fragment = fragment;
    }
    
    final FinancialRevokeFragment fragment;
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // 设置进度框
        this.fragment.progressDialog.setTitle("操作已经提交");
        this.fragment.progressDialog.setMessage("请稍候……");
        this.fragment.progressDialog.show();

        // 获取令牌并提交撤单
        this.fragment.startTokenTask();
    }
}
