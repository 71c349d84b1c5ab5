/*
 * Positive-button listener for IdleTimeoutFragment.showConfirmDialog that only dismisses the
 * dialog; the stored fragment is not read in onClick.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final IdleTimeoutFragment fragment;

    DismissDialogListener(IdleTimeoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
