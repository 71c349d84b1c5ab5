/*
 * Click handler that ends the payment flow through CyberPayMainActivity.finishPayWithStatus with
 * status "02", not the "01" that CyberPayResultActivity reports.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class FinishPayOnErrorClickListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  FinishPayOnErrorClickListener(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayMainActivity.finishPayWithStatus(this.activity, "02");
  }
}
