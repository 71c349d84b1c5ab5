/*
 * Forwards a click on the negative button to the TranBuilder's negative listener with the dialog
 * and BUTTON_NEGATIVE.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TranNegativeListener implements android.view.View.OnClickListener {
    
    TranNegativeListener(TranDialog.TranBuilder builder, TranDialog tranDialog) {
        this.builder = builder;
        this.dialog = tranDialog;
    }

    @Override
    public final void onClick(View view) {
        // The field is read at click time, so whatever listener the builder holds then is called.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    final TranDialog.TranBuilder builder;
    final TranDialog dialog;
}
