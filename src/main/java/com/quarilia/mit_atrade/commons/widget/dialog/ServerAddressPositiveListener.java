/*
 * Forwards a click on the dialog's positive button to the builder's positive DialogInterface
 * listener, passing the dialog and BUTTON_POSITIVE.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

final class ServerAddressPositiveListener implements android.view.View.OnClickListener {
    
    ServerAddressPositiveListener(ServerAddressDialog.CustomBuilder builder, ServerAddressDialog customDialog) {
        this.builder = builder;
        this.dialog = customDialog;
    }

    @Override
    public final void onClick(View view) {
        // The field is read at click time, so the builder's current listener is the one called.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    final ServerAddressDialog.CustomBuilder builder;
    final ServerAddressDialog dialog;
}
