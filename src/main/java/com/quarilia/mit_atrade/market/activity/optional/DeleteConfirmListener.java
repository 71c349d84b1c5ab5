package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AtyEditOptional editActivity;

    DeleteConfirmListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AtyEditOptional.saveOptionalList(editActivity);
        AtyEditOptional.startOptionalPage(editActivity, AtyOptional.class);
        editActivity.finish();
    }
}
