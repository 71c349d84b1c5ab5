package com.lanvelix.cyberpay.assist.ui;

import android.text.TextUtils;
import android.view.View;

class CyberPayMainActivityClosure2
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  CyberPayMainActivityClosure2(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    String cardNo = this.activity.getCardNoInput();
    if (!TextUtils.isEmpty(cardNo))
      CyberPayMainActivity.requestCardInfoForLimitQuery(this.activity, cardNo, true);
  }
}
