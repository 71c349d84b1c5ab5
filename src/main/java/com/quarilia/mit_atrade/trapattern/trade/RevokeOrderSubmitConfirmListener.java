/*
 * Starts the batch cancel when the confirming dialog button is pressed. The dialog is dismissed,
 * and the host's loading dialog is titled and shown. Then a BatchCancelTask built on the host's
 * orderLoader with its selected keys goes to the shared OrderLoader executor.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomLoadingDialog;

import java.util.Set;

final class RevokeOrderSubmitConfirmListener implements android.content.DialogInterface.OnClickListener
{
   final RevokeOrderFragment host;

   RevokeOrderSubmitConfirmListener(RevokeOrderFragment fragment)
   {
      super();
      host = fragment;
   }

   public final void onClick(DialogInterface dialog, int which)
   {
      dialog.dismiss();
      host.loadingDialog.setTitle("\u64CD\u4F5C\u5DF2\u7ECF\u63D0\u4EA4");
      // setMessage is called on the CustomLoadingDialog class, not on host.loadingDialog.
      CustomLoadingDialog.setMessage("\u8BF7\u7A0D\u5019\u2026\u2026");
      host.loadingDialog.show();
      OrderLoader orderLoader = host.orderLoader;
      Set set = host.selectedKeys;
      OrderLoader.executor.execute(orderLoader.new BatchCancelTask(set));
   }
}
