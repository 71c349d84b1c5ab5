/*
 * Registers the login screen's device record through the API client, meant to run off the main
 * thread, and posts the returned map to the screen's handler as a message with what set to 2.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

final class LoginInfoTask implements Runnable {
    final AtyLogin instance;

    LoginInfoTask(AtyLogin atyLogin) {
        instance = atyLogin;
    }

    @Override
    public final void run() {
        byte byte0 = 2;
        Message message = instance.handler.obtainMessage(byte0);
        Map hashMap = new HashMap();
        ApiClient apiClient = new ApiClient();
        Map map;
        try {
            map = apiClient.registerDevice(instance.trapRecord);
        } catch (Exception e1) {
            e1.printStackTrace();
            // On any failure the message is still sent, carrying an empty map rather than nothing.
            map = hashMap;
        }
        message.obj = map;
        message.sendToTarget();
    }

}
