/*
 * Forwards a click on the positive button to the TranBuilder's positive listener with the dialog
 * and BUTTON_POSITIVE.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class TranPositiveListener implements android.view.View.OnClickListener {
    
    TranPositiveListener(TranDialog.TranBuilder builder, TranDialog tranDialog) {
        this.builder = builder;
        this.dialog = tranDialog;
    }

    @Override
    public final void onClick(View view) {
        // The field is read at click time, so whatever listener the builder holds then is called.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    final TranDialog.TranBuilder builder;
    final TranDialog dialog;
}
