/*
 * Forwards a negative-button click to the builder's negativeListener, read at click time, with the
 * dialog and BUTTON2, which equals BUTTON_NEGATIVE; it never dismisses the dialog.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class CustomNegativeListener implements View.OnClickListener {

    final CustomDialog dialog;
    final CustomDialog.CustomDialogBuilder builder;

    CustomNegativeListener(CustomDialog.CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
    }
}
