/*
 * On click, reads the card-number input and calls requestCardInfoForLimitQuery with true only when
 * the input is non-null and non-empty. An empty field does nothing.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.text.TextUtils;
import android.view.View;

class LimitMoneyQueryClickListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  LimitMoneyQueryClickListener(CyberPayMainActivity activity)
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
