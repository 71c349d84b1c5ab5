/*
 * Forwards a positive-button click to the builder's positiveListener, read at click time, with the
 * dialog and BUTTON1, which equals BUTTON_POSITIVE; dismissal is left to the callback.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Confirm dialog button click event
 */
final class GrayPositiveListener implements View.OnClickListener {
    final GrayDialog dialog;
    final GrayDialog.GrayDialogBuilder builder;

    GrayPositiveListener(GrayDialog.GrayDialogBuilder builder, GrayDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        this.builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
    }
}
