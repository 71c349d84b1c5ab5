/*
 * Forwards a positive-button click to the builder's positiveListener, read at click time, with the
 * dialog and BUTTON1, which equals BUTTON_POSITIVE; it never dismisses the dialog itself.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Confirm dialog button click event
 */


final class CustomPositiveListener implements View.OnClickListener {
    final CustomDialog dialog;
    final CustomDialog.CustomDialogBuilder builder;

    CustomPositiveListener(CustomDialog.CustomDialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
    }
}
