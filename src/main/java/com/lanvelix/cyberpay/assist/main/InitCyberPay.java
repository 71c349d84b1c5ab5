/*
 * Sets up the payment framework. The constructor keeps the Application in a static field and runs
 * initFramework only when the session state reads 0. initFramework installs the JSON success/error
 * provider, the handshake data provider and the storage routing, then initialises the framework.
 * It goes on to set the timeout, crash reporting, the security keyboard and the encryptor,
 * registers a session listener that removes itself on the first 3004 or 3005 event, and ends with
 * init. On event 3004 the listener may send a one-time request, and records in storage that it
 * succeeded.
 */
package com.lanvelix.cyberpay.assist.main;

import android.app.Application;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.bugreporter.CBBugReporter;
import com.lanvelix.cbframework.common.util.CBJSONBusinessUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptorManager;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityKeyboard;
import com.lanvelix.cbframework.storage.CBPrivateStorage;
import com.lanvelix.cbframework.storage.CBStorageManager;
import com.lanvelix.cbframework.storage.CBSystemStorage;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.PhoneUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.ui.custom.CyberHandshakeDataProvider;
import com.lanvelix.cyberpay.assist.ui.custom.CyberInputEncryptor;
import com.lanvelix.cyberpay.assist.ui.custom.CyberpayInputStatistician;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 概述：支付辅助包<br>
 */
public class InitCyberPay {

    private static Application mApplication = null;

    public InitCyberPay(Application application) {
        // The static field is written on every construction, even when the session state skips
        // initFramework, so getApplication works either way.
        this.mApplication = application;

        LoggerUtil.warn("InitCyberPay CBSessionManager.getSessionState()", "==>"
                + CBSessionManager.getSessionState());
        // 会话状态为0时初始化框架
        if (CBSessionManager.getSessionState() == 0) {
            initFramework();
        }
    }

    /**
     * Maps each storage key to the storage class that backs it. Every key goes to CBPrivateStorage
     * except "sendlogflag".
     */
    private void configStorageManager() {
        // private config
        Map config = new HashMap();
        config.put("lanvelix_username", CBPrivateStorage.class);
        config.put("lanvelix_logintype", CBPrivateStorage.class);
        config.put("lanvelix_rememberUserName_flag", CBPrivateStorage.class);
        config.put("lanvelix_smsCheckFlag", CBPrivateStorage.class);
        config.put("lanvelix_sms_time", CBPrivateStorage.class);
        config.put("personalbank_username", CBPrivateStorage.class);
        config.put("personalbank_logintype", CBPrivateStorage.class);
        config.put("personal_rememberUserName_flag", CBPrivateStorage.class);
        config.put("personalbank_way", CBPrivateStorage.class);
        config.put("personalSmsCheckFlag", CBPrivateStorage.class);
        config.put("personalbank_msm_time", CBPrivateStorage.class);
        config.put("mobilebank_username", CBPrivateStorage.class);
        config.put("mobilebank_logintype", CBPrivateStorage.class);
        config.put("mobile_rememberUserName_flag", CBPrivateStorage.class);
        config.put("mobilebank_way", CBPrivateStorage.class);
        config.put("mobileSmsCheckFlag", CBPrivateStorage.class);
        config.put("mobilebank_msm_time", CBPrivateStorage.class);

        // This is the done-marker that sendLogFlag writes and the handshake listener reads back
        // with CBStorageManager.getBoolean.
        config.put("sendlogflag", CBSystemStorage.class);
        config.put("Login_show_page", CBPrivateStorage.class);
        CBStorageManager.config(config);
    }

    public static Application getApplication() {
        return mApplication;
    }

    private void init() {
        // PhoneUtil receives the context before the next step reads shared preferences. The stored
        // "keeptime" value, or "10" when none is stored, becomes Parameters.timeout.
        PhoneUtil.setContext(mApplication);
        // app配置超时时间
        Parameters.timeout = PhoneUtil.getValueFromSharedPreferences("keeptime", "10");
        //添加统计刷新
        CBFramework.getSecurityKeyboard().setInputStatistician(new CyberpayInputStatistician());
    }

    /**
     * 初始化框架
     */
    private void initFramework() {
        // A business object counts as successful only when its RETCODE equals the same literal
        // that getSuccessBusiness writes. A missing RETCODE makes optString return an empty
        // string, so the check fails.
        CBJSONBusinessUtil.INSTANCE.setJSONBusinessProvider(new CBJSONBusinessUtil.JSONBusinessProvider() {

            @Override
            public boolean isSuccess(JSONObject business) {
                return "AAAAAAA".equals(business.optString("RETCODE"));
            }

            @Override
            public JSONObject getSuccessBusiness() {
                JSONObject business = new JSONObject();
                try {
                    business.put("RETCODE", "AAAAAAA");
                } catch (JSONException e) {
                    CBLogger.t(e);
                }
                return business;
            }

            @Override
            public JSONObject getErrorBusiness(String code, String msg) {
                // Error objects carry the caller's code under RETCODE and the message under
                // RETMSG. If put throws, the partly filled object is still returned.
                JSONObject business = new JSONObject();
                try {
                    business.put("RETCODE", code);
                    business.put("RETMSG", msg);
                } catch (JSONException e) {
                    CBLogger.t(e);
                }
                return business;
            }
        });

        // The handshake provider and the storage routing are installed before
        // CBFramework.initialization runs below.
        CBSessionManager.INSTANCE.setCBHandshakeDataProvider(new CyberHandshakeDataProvider());

        configStorageManager();

        CBFramework.initialization(mApplication);

        // The value passed is 60 * 1000, that is 60000.
        CBCommunicationHelper.setTimeout(60 * 1000);
        CBBugReporter.setAutoReport(true);
        CBBugReporter.setCrashMsg("很抱歉，程序异常，即将关闭当前窗口！");
        //设置安全键盘
        CBFramework.setSecurityKeyboard(CBDefaultSecurityKeyboard.INSTANCE);
        // The custom encryptor is registered under the name "default".
        CBInputEncryptorManager.registEncryptor("default", CyberInputEncryptor.INSTANCE);
        // The listener removes itself on event 3004 or 3005, so it handles at most one of them per
        // initFramework run. Any other event id leaves it registered.
        CBFramework.addListener(new CBFrameworkListener.SessionEventListener() {

            @Override
            public void onSessionEvent(int eventId, Object data) {
                // 3004 握手成功
                if (eventId == 3004) {
                    // 移除监听器
                    CBFramework.removeListener(this);
                    // The request is sent only while the stored flag is false. sendLogFlag sets
                    // the flag to true only after requestBL returns without throwing, so a failed
                    // attempt leaves the flag false for a later run.
                    if (!CBStorageManager.getBoolean("sendlogflag")) {
                        sendLogFlag();
                    }
                    // The event data is cast to JSONObject and used only for logging, indented by
                    // 2 spaces.
                    JSONObject business = (JSONObject) data;
                    try {
                        LoggerUtil.warn("握手成功business", "==>" + business.toString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (eventId == 3005) {
                    // 移除监听器
                    CBFramework.removeListener(this);
                }
            }
        });
        // init runs last because it calls CBFramework.getSecurityKeyboard(), which
        // setSecurityKeyboard has set a few lines above.
        init();
    }

    final void sendLogFlag() {
        // The request and the flag write both happen inside the Runnable handed to ThreadUtil.run.
        // Any exception is logged, not rethrown.
        ThreadUtil.run(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject mReqJson = new JSONObject();
                    // The request carries the framework bind key under "WEBADDR" and is sent with
                    // the "PECPMINF" code.
                    mReqJson.put("WEBADDR", CBFramework.getBindKey());

                    FrameworkManager.requestBL(mReqJson, "PECPMINF");

                    // The flag is written and committed only when requestBL has returned without
                    // an exception.
                    CBStorageManager.INSTANCE.put("sendlogflag", true);
                    CBStorageManager.commit();

                } catch (Exception e) {
                    LoggerUtil.exception(e);
                }

            }
        });
    }
}
