/*
 * Dismisses the current exit popup held in ExitDialog.dialog, and does nothing when it is absent
 * or hidden.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;

final class ExitCancelListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView)
  {
    if ((ExitDialog.dialog != null) && (ExitDialog.dialog.isShowing()))
      ExitDialog.dialog.dismiss();
  }
}
