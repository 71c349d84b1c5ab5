/*
 * Public entry point for starting a payment. Constructing it runs InitCyberPay with the
 * Application. pay launches CyberPayMainActivity with the params string as the "data" extra. The
 * callback methods set or clear the listener held in the shared static field
 * Parameters.mCyberPayListener.
 */
package com.lanvelix.cyberpay.assist.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;

public class CyberPay {
    public static Application mApplication = null;
    public CyberPay(Application application) {
        // This construction is what sets the static Application exposed by
        // InitCyberPay.getApplication(), which DownloadHelper relies on for resources.
        new InitCyberPay(application);
    }
    
    /**
     * 启动
     * 
     * @param context
     * @param params
     */
    private void startPay(Context context, String params) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, CyberPayMainActivity.class);
            intent.putExtra("data", params);
            context.startActivity(intent);
        } catch (Exception e) {
            LoggerUtil.exception(e);
        }
    }
    
    /**
     * 支付入口
     */
    public void pay(Context context, String params) {
    	try {
            // Null or empty params are ignored without logging, and no activity is started.
            if (!TextUtils.isEmpty(params)) {
                startPay(context, params);
            }
        } catch (Exception e) {
            LoggerUtil.exception(e);
        }
    }
    
    /**
     * 注册客户端回调
     */
    public void registerCallback(CyberPayListener mCyberPayListener) {
        Parameters.mCyberPayListener = mCyberPayListener;
    }
    
    /**
     * 解除监听
     */
    public void unregisterCallback(CyberPayListener mCyberPayListener) {
        // The argument is not compared, so any call clears whichever listener is currently
        // registered.
        Parameters.mCyberPayListener = null;
    }
}
