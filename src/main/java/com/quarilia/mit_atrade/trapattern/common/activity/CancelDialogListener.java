/*
 * Dialog button callback that only closes the clicked dialog, whatever button index it gets; it
 * takes the settings screen when it is built.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final AtySet instance;

    CancelDialogListener(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
