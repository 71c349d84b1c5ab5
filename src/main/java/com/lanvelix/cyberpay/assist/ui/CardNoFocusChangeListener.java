/*
 * Shows the card-number clear button only while the card-number field has focus. Otherwise it sets
 * the button INVISIBLE, which hides it but keeps its space in the layout.
 */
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
    LoggerUtil.warn("edt_LastCardInfo", String.valueOf(hasFocus));
    this.activity.clearCardNoButton.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
  }
}
