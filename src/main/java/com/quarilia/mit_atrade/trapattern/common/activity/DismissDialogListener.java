/*
 * Dialog button callback whose only effect is dismissing the dialog, for any button index; it
 * keeps the settings screen it was given.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final AtySet instance;

    DismissDialogListener(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
