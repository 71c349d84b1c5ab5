/*
 * Forwards a click on the dialog's negative button to the builder's negative DialogInterface
 * listener, passing the dialog and BUTTON_NEGATIVE.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ServerAddressNegativeListener implements android.view.View.OnClickListener {
    
    ServerAddressNegativeListener(ServerAddressDialog.CustomBuilder builder, ServerAddressDialog customDialog) {
        this.builder = builder;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        // The field is read at click time, so the builder's current listener is the one called.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    final ServerAddressDialog.CustomBuilder builder;
    final ServerAddressDialog dialog;
}
