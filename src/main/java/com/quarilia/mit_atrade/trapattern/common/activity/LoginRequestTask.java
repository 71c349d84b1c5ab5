/*
 * Runs the login request for the login screen off the main thread and posts the reply map to the
 * screen's handler with what set to 1. It builds one parameter map from the trimmed password
 * field, the check code and the trimmed account field, then picks the backend call from the app's
 * current trade mode. JQ, TZP and SALE call the API client's login; OTC queries the account
 * through its own service; NFXG goes through its adapter.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.api.ApiClient;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgAdapter;
import com.quarilia.mit_atrade.trapattern.otc.OtcService;

import java.util.HashMap;
import java.util.Map;

final class LoginRequestTask implements Runnable {
    final AtyLogin instance;

    LoginRequestTask(AtyLogin atyLogin) {
        instance = atyLogin;
    }

    @Override
    public final void run() {
        byte byte0 = 1;
        Message message = instance.handler.obtainMessage(byte0);
        // Stays an empty map when no mode matches or when a backend call throws before returning.
        Map hashMap = new HashMap();
        HashMap hashmap1 = new HashMap();
        hashmap1.put("TRADEPWD", instance.passwordInput.getText().toString().trim());
        hashmap1.put("RANDOMNO", instance.checkCode);
        try {
            if (TradeMode.JQ.equals(ATradeApp.pattern)) {
                ApiClient apiClient = new ApiClient();
                hashmap1.put("TRADERID", instance.accountInput.getText().toString().trim());
                hashMap = apiClient.login(hashmap1);
            } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
                ApiClient apiclient1 = new ApiClient();
                hashmap1.put("TRADERID", instance.accountInput.getText().toString().trim());
                hashMap = apiclient1.login(hashmap1);
            } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
                OtcService otcService = new OtcService();
                // The OTC branch sends the account under TRADERNO and queries the account instead
                // of logging in; every other mode sends it under TRADERID.
                hashmap1.put("TRADERNO", instance.accountInput.getText().toString().trim());
                hashMap = otcService.queryAccount(hashmap1);
            } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
                hashmap1.put("TRADERID", instance.accountInput.getText().toString().trim());
                hashMap = (new NfxgAdapter()).call011001(hashmap1);
            } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                ApiClient saleApiClient = new ApiClient();
                hashmap1.put("TRADERID", instance.accountInput.getText().toString().trim());
                hashMap = saleApiClient.login(hashmap1);
            }
            // Logging sits inside the try, so a failure while formatting or printing the reply is
            // caught too and does not stop the message.
            LogUtils.logDebug(AtyLogin.logTag, JsonUtils.formatJson(hashMap.toString(), "  "));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is sent whether or not an exception occurred, so the handler receives
        // whatever map was last assigned.
        message.obj = hashMap;
        message.sendToTarget();
    }
}
