package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * The button's label picks the action. "测试连接" starts a connection test, and any other label saves
 * the fields.
 */
final class ServerTestClickListener implements View.OnClickListener {
    final AtySet_AboutUs instance;

    ServerTestClickListener(AtySet_AboutUs atySettingsAboutUs) {
        instance = atySettingsAboutUs;
    }

    @Override
    public final void onClick(View view) {
        String s = instance.ipEdit.getText().toString();
        String s1 = instance.portEdit.getText().toString();
        if (instance.okButton.getText().equals("测试连接")) {
            if (!s.equals("") && !s1.equals("")) {
                // For ip "host" and port "8080", pendingServer becomes "host:8080".
                instance.pendingServer = (new StringBuilder(String.valueOf(s))).append(":").append(s1).toString();
                // The elapsed-time start, taken before the check thread runs.
                instance.startTime = SystemClock.elapsedRealtime();
                instance.new ConnectionCheckThread().start();
            } else {
                // Testing with an empty ip or port clears the stored settings instead.
                instance.serverSettings.clear();
                AtySet_AboutUs.showMessage(instance, "网络参数配置已清空！");
                if (instance.serverDialog != null) {
                    instance.serverDialog.dismiss();
                }
            }
        } else {
            // Settings are cleared before saving, so an empty field leaves them empty.
            instance.serverSettings.clear();
            if (!s.equals("") && !s1.equals("")) {
                instance.serverSettings.append((new StringBuilder("Server=http://")).append(s).append(":").append(s1).toString());
                AtySet_AboutUs.applyServerUrl((new StringBuilder(String.valueOf(s))).append(":").append(s1).toString());
            }
            if (instance.serverDialog != null) {
                instance.serverDialog.dismiss();
            }
        }
    }
}
