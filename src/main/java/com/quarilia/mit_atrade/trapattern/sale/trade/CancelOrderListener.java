/*
 * Handles the cancel button of the order confirmation dialog: it re-enables the fragment's order
 * button, disabled when the order click began, and closes the dialog without submitting anything.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

 class CancelOrderListener implements DialogInterface.OnClickListener {
     final SaleTradeSubscribeFragment outer;

     /**
      * Constructs a instance of this class.
      */
     CancelOrderListener(SaleTradeSubscribeFragment fragment) {
         outer = fragment;
     }

     @Override
     public final void onClick(DialogInterface dialog, int which) {
         outer.orderButton.setEnabled(true);
         dialog.dismiss();
     }
 }
