/*
 * Dialog button handler for a download prompt: it closes the dialog, hands the DOWNURL value from
 * params to a new ActivityExitHelper task and finishes the activity.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ActivityExitHelper;

import java.util.Map;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
    final AtyOptionalBase activity;
    final Map params;

    DownloadDialogListener(AtyOptionalBase activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // params must hold a non-null DOWNURL entry; otherwise toString throws before the activity
        // is finished.
        new ActivityExitHelper(activity).execute(params.get("DOWNURL").toString());
        activity.finish();
    }
}
