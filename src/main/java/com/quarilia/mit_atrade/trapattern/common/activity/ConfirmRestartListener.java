/*
 * On confirmation, closes the dialog, creates an exit helper for the settings screen, stores it in
 * the screen's versionInfo field, runs it with the screen's update note, then finishes the screen.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ActivityExitHelper;

final class ConfirmRestartListener implements DialogInterface.OnClickListener {
    final AtySet instance;

    ConfirmRestartListener(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        instance.versionInfo = new ActivityExitHelper(instance);
        instance.versionInfo.execute(instance.updateNote);
        instance.finish();
    }

}
