/*
 * Dialog button handler that closes the dialog, opens the second class from
 * BottomMenuConfig.getActivityClasses() with false as the flag, and finishes the edit screen.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;

final class BackToOptionalListener implements DialogInterface.OnClickListener {
    final AtyEditOptional editActivity;

    BackToOptionalListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Unlike DeleteConfirmListener, this path saves nothing before leaving.
        editActivity.startTargetActivity(BottomMenuConfig.getActivityClasses()[1], false);
        editActivity.finish();
    }
}
