/*
 * Confirm handler for the order dialog. It re-enables the order button, dismisses the dialog, and
 * sets up and shows the fragment's loading dialog. Only after that does it call
 * requestTokenAndSubmit, so the loading dialog is already on screen when submission starts.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

/**
 * 提交确认监听器类
 */
final class SubmitConfirmListener implements DialogInterface.OnClickListener {

    final OpenClosePositionFragment owner;

    SubmitConfirmListener(OpenClosePositionFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 再次启用买卖按钮
        owner.orderButton.setEnabled(true);

        // 关闭弹出的对话框
        dialogInterface.dismiss();

        // 显示加载框
        owner.loadingDialog.setTitle("\u64cd\u4f5c\u5df2\u7ecf\u63d0\u4ea4");
        // setMessage is called on the CustomLoadingDialog class, not on owner.loadingDialog; the
        // message is set before show() displays the dialog.
        CustomLoadingDialog.setMessage("\u8bf7\u7a0d\u5019\u2026\u2026");
        owner.loadingDialog.show();

        // 正式提交订单操作
        owner.requestTokenAndSubmit();
    }

}
