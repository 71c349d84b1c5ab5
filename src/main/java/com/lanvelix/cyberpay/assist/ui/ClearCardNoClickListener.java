/*
 * Empties the card-number field and turns the watcher's input formatting back on. It also drops
 * the remembered last card from Parameters and marks the card number as edited by hand.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

import com.lanvelix.cyberpay.assist.common.Parameters;

class ClearCardNoClickListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;

  ClearCardNoClickListener(CyberPayMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.cardNoEdit.setText("");
    this.activity.cardNoWatcher.setOpenFormatInput(true);
    Parameters.lastCard = null;
    Parameters.isEditCardNo = true;
  }
}
