/*
 * Exits the whole app through ATradeApp when the exit popup is showing; the popup itself is not
 * dismissed first.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;

final class ExitConfirmListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View paramView)
  {
    if ((ExitDialog.dialog != null) && (ExitDialog.dialog.isShowing()))
      ATradeApp.getInstance().exitApp();
  }
}
