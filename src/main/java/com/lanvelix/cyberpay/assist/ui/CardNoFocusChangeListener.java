package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;

class CardNoFocusChangeListener
  implements View.OnFocusChangeListener
{
  final CyberPayMainActivity activity;

  CardNoFocusChangeListener(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    LoggerUtil.warn("edt_LastCardInfo", new StringBuilder(String.valueOf(hasFocus)).toString());
    // 0 = VISIBLE, 4 = INVISIBLE
    this.activity.clearCardNoButton.setVisibility(hasFocus ? 0 : 4);
  }
}
