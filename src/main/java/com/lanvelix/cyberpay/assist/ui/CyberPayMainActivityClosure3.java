package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class CyberPayMainActivityClosure3
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  CyberPayMainActivityClosure3(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayMainActivity.finishPayWithStatus(this.activity, "02");
  }
}
