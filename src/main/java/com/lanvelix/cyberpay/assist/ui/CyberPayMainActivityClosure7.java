package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class CyberPayMainActivityClosure7
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  CyberPayMainActivityClosure7(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayMainActivity.requestCardInfoForPay(this.activity);
  }
}
