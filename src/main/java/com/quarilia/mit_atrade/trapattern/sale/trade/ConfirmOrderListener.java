/*
 * Handles the confirm button of the order confirmation dialog. It re-enables the order button,
 * closes the dialog, shows the fragment's shared loading dialog and then calls submitOrder.
 * SubmitOrderTask.onPostExecute dismisses that loading dialog once the token request ends.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 下单确认对话框"确定"按钮的{@link DialogInterface.OnClickListener}实现
 */
 class ConfirmOrderListener implements DialogInterface.OnClickListener {
     final SaleTradeSubscribeFragment outer;

     /**
      * Constructs a instance of this class.
      */
     ConfirmOrderListener(SaleTradeSubscribeFragment saleTradeSubscribeFragment) {
         outer = saleTradeSubscribeFragment;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
         outer.orderButton.setEnabled(true);
         dialog.dismiss();
         outer.loadingDialog.setTitle("操作已经提交");
         outer.loadingDialog.setMessage("请稍候……");
         outer.loadingDialog.show();
         outer.submitOrder();
     }
 }
