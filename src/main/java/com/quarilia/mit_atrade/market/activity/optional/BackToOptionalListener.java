package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class BackToOptionalListener implements DialogInterface.OnClickListener {
    final AtyEditOptional editActivity;

    BackToOptionalListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AtyEditOptional.returnToOptionalPage(editActivity, AtyOptional.class);
        editActivity.finish();
    }
}
