/*
 * Builds a version-check request from the update_market and versionName string resources, calls
 * ApiClient.checkVersion, and delivers the result to the activity handler as message 11003.
 * processMessage turns that result into an update dialog when needed.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

final class UpdateCheckRunnable implements Runnable {
    final AtyOptionalBase activity;

    UpdateCheckRunnable(AtyOptionalBase activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void run() {
        Message message = activity.handler.obtainMessage(11003);
        ApiClient client = new ApiClient();
        Map params = new HashMap();
        params.put("TYPE", activity.getResources().getString(R.string.update_market));
        params.put("VERSION", activity.getResources().getString(R.string.versionName));
        message.obj = client.checkVersion(params);
        message.sendToTarget();
    }
}
