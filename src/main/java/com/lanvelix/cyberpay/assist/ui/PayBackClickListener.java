/*
 * Click handler for the result screen's pay-back button; it hands off to finishPayWithSuccess,
 * which reports status "01" and closes the screen.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class PayBackClickListener
  implements View.OnClickListener
{
  final CyberPayResultActivity activity;

  PayBackClickListener(CyberPayResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayResultActivity.finishPayWithSuccess(this.activity);
  }
}
