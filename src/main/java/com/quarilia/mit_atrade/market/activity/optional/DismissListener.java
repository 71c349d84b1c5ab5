/*
 * Dialog button handler whose only action is to dismiss the dialog; the edit activity it holds is
 * left untouched.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final AtyEditOptional editActivity;

    DismissListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
