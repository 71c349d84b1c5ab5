/*
 * Click handler that dismisses the DialogWrap it was built with. The click leaves the activity
 * untouched.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.view.View;

import com.lanvelix.cyberpay.assist.common.util.DialogWrap;

class DialogDismissClickListener
  implements View.OnClickListener
{
  final CyberPayMainActivity activity;
  private final DialogWrap dialog;

  DialogDismissClickListener(CyberPayMainActivity activity, DialogWrap dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
