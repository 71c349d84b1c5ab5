/*
 * Dialog button handler that confirms leaving the edit screen: it dismisses the dialog, saves the
 * optional codes, opens the second BottomMenuConfig activity class and finishes this screen.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AtyEditOptional editActivity;

    DeleteConfirmListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AtyEditOptional.saveOptionalCodes(editActivity);
        editActivity.startTargetActivity(BottomMenuConfig.getActivityClasses()[1], false);
        editActivity.finish();
    }
}
