/*
 * Dialog button callback that just dismisses its dialog for any button index; it is constructed
 * with the settings screen.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class CloseDialogListener implements android.content.DialogInterface.OnClickListener {
    final AtySet instance;

    CloseDialogListener(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
