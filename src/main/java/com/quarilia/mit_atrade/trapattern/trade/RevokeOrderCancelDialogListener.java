/*
 * Dialog button handler that sets the revoke button enabled and dismisses the dialog; it submits
 * no cancel request.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.content.DialogInterface;

final class RevokeOrderCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
   final RevokeOrderFragment host;

   RevokeOrderCancelDialogListener(RevokeOrderFragment fragment)
   {
      super();
      host = fragment;
   }

   public final void onClick(DialogInterface dialog, int which)
   {
      host.revokeButton.setEnabled(true);
      dialog.dismiss();
   }
}
