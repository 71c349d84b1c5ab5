/*
 * Sends the device registration request off the main thread. It builds a record from the fields
 * that collectDeviceInfo filled on the activity, so it must start only after they are set. It then
 * posts the reply map as message 11111 to the activity's handler.
 */
package com.quarilia.mit_atrade;

import android.os.Message;

import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.trapattern.common.model.TrapRecord;

import java.util.HashMap;
import java.util.Map;

final class RegisterThread extends Thread {
    final AtyWelcome activity;
    RegisterThread(AtyWelcome atywelcome) {
        super();
        activity = atywelcome;
    }

	@Override
	@SuppressWarnings("rawtypes")
	public final void run() {
		Message tMsg = activity.handler.obtainMessage(11111);
		TrapRecord trapRecord = new TrapRecord(activity.brand,
				activity.model, activity.os, activity.osVersion, "4.7",
				activity.resolution, activity.density, activity.uniqueId, activity.osId,
				activity.versionName, "A");
		ApiClient client = new ApiClient();

		Map tMap = new HashMap();
		try {
			// Any exception from the network call is caught here, so the thread always sends a
			// message to the handler.
			tMap = client.registerDevice(trapRecord);

		} catch (Exception e) {
			e.printStackTrace();
			tMsg.obj = "注册手机发生异常" + e.getMessage();
		}
		tMsg.obj = tMap;
		tMsg.sendToTarget();

	}
}
