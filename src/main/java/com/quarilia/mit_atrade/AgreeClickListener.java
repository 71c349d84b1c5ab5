/*
 * Handles the agree button of the risk-agreement dialog. It closes the dialog, stores the given
 * flag under FIRSTAGREEFLAG so that collectDeviceInfo reads it on later launches, and then opens
 * the start page.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

final class AgreeClickListener implements DialogInterface.OnClickListener {
    final AtyWelcome activity;
    final Boolean agreeFlag;
    AgreeClickListener(AtyWelcome atywelcome, Boolean flag) {
        super();
        activity = atywelcome;
        agreeFlag = flag;
    }

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		SharedPrefs.putBoolean(activity,
				"FIRSTAGREEFLAG",
				agreeFlag.booleanValue());
		// 打开启动页
		activity.openStartPage();
	}
}
