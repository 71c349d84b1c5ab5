/*
 * Shows a full-screen, focusable exit-confirmation popup over the given activity. The popup is
 * kept in the static dialog field, which the cancel and confirm listeners read at click time. Each
 * call therefore replaces that field, and the listeners act on the most recent popup.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

public class ExitDialog
{
  private static Activity activity;
  static PopupWindow dialog;
  private static final String TAG = LogUtils.getTag(ExitDialog.class);

  public static void showExitDialog(Activity activity)
  {
    ExitDialog.activity = activity;

    View popwindowView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_exit, null, true);
    ImageButton cancelBtn = (ImageButton)popwindowView.findViewById(R.id.exit_bt_cancle);
    ImageButton confirmBtn = (ImageButton)popwindowView.findViewById(R.id.exit_bt_sure);
    cancelBtn.requestFocus();
    cancelBtn.setOnClickListener(new ExitCancelListener());
    confirmBtn.setOnClickListener(new ExitConfirmListener());

    dialog = new PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    // A PopupWindow needs a background for back-key and outside-touch dismissal, so an empty
    // BitmapDrawable is set before showing.
    dialog.setBackgroundDrawable(new BitmapDrawable());
    dialog.showAtLocation(popwindowView, Gravity.CENTER, 0, 0);
    dialog.update();
  }
}
