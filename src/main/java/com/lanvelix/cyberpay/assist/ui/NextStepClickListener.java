/*
 * Click handler that starts CyberPayMainActivity.requestCardInfoForPay, with no input check of its
 * own, unlike the limit query listener.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class NextStepClickListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  NextStepClickListener(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayMainActivity.requestCardInfoForPay(this.activity);
  }
}
