/*
 * Shows and hides one loading dialog held in a static field shared by all callers. A second show
 * while it is visible does nothing, and dismissDialog from any caller closes it.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog;

/**
  * 进度对话框助手
  */
public final class ProgressDialogHelper {

    private static LoadingDialog dialog;

    public static void showDialog(Context context) {
        // A new dialog is built only when none exists or the previous one is hidden. It closes on
        // back or on a touch outside it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(context, R.style.CommonProgressDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showDialogWithStyle(Context context, String loadingView){
        if (dialog == null || !dialog.isShowing()) {
            // A blank loadingView falls back to the default style, and a null one throws.
            if(loadingView.trim().equals("")){
                dialog = new LoadingDialog(context, R.style.CommonProgressDialog);
            }else{
                dialog = new LoadingDialog(context, loadingView);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
