/*
 * Dismisses the current logout popup from LogoutDialog.dialog, and does nothing when it is absent
 * or already hidden.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;

final class LogoutCancelListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView)
  {
    if ((LogoutDialog.dialog != null) && (LogoutDialog.dialog.isShowing()))
      LogoutDialog.dialog.dismiss();
  }
}
