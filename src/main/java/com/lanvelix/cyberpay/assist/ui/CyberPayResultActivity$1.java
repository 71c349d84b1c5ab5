package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

class CyberPayResultActivity$1
  implements View.OnClickListener
{
  final CyberPayResultActivity activity;

  CyberPayResultActivity$1(CyberPayResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    CyberPayResultActivity.finishPayWithSuccess(this.activity);
  }
}
