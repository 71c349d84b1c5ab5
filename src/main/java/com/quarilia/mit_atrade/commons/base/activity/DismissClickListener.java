/*
 * Positive-button listener for AtyBase.showConfirmDialog that only dismisses the clicked dialog;
 * the stored activity is not read in onClick.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final AtyBase activity;

    DismissClickListener(AtyBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
