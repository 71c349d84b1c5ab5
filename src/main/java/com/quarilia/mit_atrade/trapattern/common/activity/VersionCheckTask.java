/*
 * Asks the server whether a newer app version exists and reports the outcome to the settings
 * screen's handler as message 123456. arg1 is 0 when the reply's STATE is "0"; it is 1 for any
 * other state, a null or empty reply, or an exception. obj then carries the update data, the
 * server's MSG text or the exception message.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

final class VersionCheckTask implements Runnable {
    final AtySet instance;

    VersionCheckTask(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void run() {
        Message message = instance.mHandler.obtainMessage(123456);
        ApiClient apiClient = new ApiClient();
        HashMap hm = new HashMap();
        // The request sends the market type from a string resource and the version the screen
        // currently holds.
        hm.put("TYPE", instance.getResources().getString(R.string.update_market));
        hm.put("VERSION", instance.currentVersion);
        try {
            Map map = apiClient.checkVersion(hm);
            LogUtils.logInfo(AtySet.TAG, (new StringBuilder("1、版本检测返回=====>")).append(map).toString());
            if (map != null && map.size() > 0) {
                if ("0".equals(map.get("STATE").toString())) {
                    message.arg1 = 0;
                    // Flag A is sent on its own; any other flag is joined by commas with the
                    // update log, current version, release date and download URL, giving
                    // flag,log,version,date,url.
                    if ("A".equals(map.get("UPDATEFLG").toString())) {
                        message.obj = map.get("UPDATEFLG").toString();
                    } else {
                        message.obj = (new StringBuilder(String.valueOf(map.get("UPDATEFLG").toString()))).append(",").append(map.get("UPDATELOG").toString()).append(",").append(map.get("CURVER").toString()).append(",").append(map.get("RELEASEDATE").toString()).append(",").append(map.get("DOWNURL").toString()).toString();
                    }
                } else {
                    message.arg1 = 1;
                    // An error reply without a non-null MSG leaves obj null.
                    if (map.containsKey("MSG") && map.get("MSG") != null) {
                        message.obj = map.get("MSG");
                    }
                }
            } else {
                message.arg1 = 1;
            }
        } catch (Exception exception) {
            // A missing key makes toString throw, which lands here, so arg1 becomes 1 and obj
            // holds the exception's message.
            message.arg1 = 1;
            message.obj = exception.getMessage();
            exception.printStackTrace();
        }
        message.sendToTarget();
    }
}
