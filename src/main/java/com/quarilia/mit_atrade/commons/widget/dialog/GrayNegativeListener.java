/*
 * Forwards a negative-button click to the builder's negativeListener, read at click time, with the
 * dialog and BUTTON2, which equals BUTTON_NEGATIVE; dismissal is left to the callback.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Cancel the dialog button's event
 */
final class GrayNegativeListener implements View.OnClickListener {
    final GrayDialog dialog;
    final GrayDialog.GrayDialogBuilder builder;

    GrayNegativeListener(GrayDialog.GrayDialogBuilder builder, GrayDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
    }
}
