/*
 * Acts as the framework's entry point, keeping one shared state in the enum constant INSTANCE: the
 * Application, the data-preparation state, the network receiver, a cached device bind key and the
 * security keyboard. initialization stores the Application, sets up logging and device info, and
 * registers a connectivity receiver. It then calls reInitialization, which initialises the
 * managers in a fixed order, registers the webview servlets, raises event 1001 with the outcome
 * and starts the handshake thread on success. The status getters mostly delegate to
 * CBSessionManager and CBResourceManager, and getInitState combines their states with the
 * preparation state. release unregisters the receiver and drops the Application.
 */
package com.lanvelix.cbframework;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.lanvelix.cbframework.bugreporter.CBBugReporter;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBDeviceUtil;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.device.CBDeviceIdentification;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.log.config.CBLogCfg;
import com.lanvelix.cbframework.menu.CBBusinessManger;
import com.lanvelix.cbframework.menu.CBMenuManager;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBHandshakeDataProvider;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBSecurityKeyboard;
import com.lanvelix.cbframework.storage.CBStorageManager;
import com.lanvelix.cbframework.templatemanager.CBResourceManager;
import com.lanvelix.cbframework.templatemanager.CBTemplateManager;
import com.lanvelix.cbframework.webview.servlet.CBServletManager;
import com.lanvelix.cbframework.webview.servlet.impl.CBBrowserServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBKeyboardServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBServerServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBSessionServlet;
import com.lanvelix.cbframework.webview.servlet.impl.CBStorageServlet;

import java.io.InputStream;
import java.util.UUID;

public enum CBFramework {

    /**
     * This is the sole enum constant. Most static methods below read or write its fields rather
     * than keeping state of their own.
     */
    INSTANCE;

    /**
     * These are the values that detectNetworkState returns and getCurrentNetworkState reports.
     */
    public static final int               STATE_NET_NULL        = 0;
    public static final int               STATE_NET_MOBILE      = 1;
    public static final int               STATE_NET_WIFI        = 2;

    public static final int               STATE_SESSION_NULL    = 0;
    public static final int               STATE_SESSION_TIMEOUT = 3;
    public static final int               STATE_SESSION_UNLOGIN = 4;
    public static final int               STATE_SESSION_LOGIN   = 6;

    private Application                   application;
    private int                           dataPrepareState;
    private BroadcastReceiver             netReceiver;
    private String                        cachedBindKey;
    private CBSecurityKeyboard            securityKeyboard;
    /**
     * Unlike the other fields this one is package-private, so classes in this package can access
     * it directly. initialization sets it from detectNetworkState.
     */
    int                                   currentNetworkState;

    /**
     * 检测网络状态
     * 
     * @return
     */
    final int detectNetworkState(final boolean check) {
        // The result starts at STATE_NET_NULL, so 0 is returned when there is no active network or
        // when the active type is neither mobile nor Wi-Fi.
        int network = STATE_NET_NULL;
        final ConnectivityManager connectivityManager = (ConnectivityManager) application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network_info = connectivityManager.getActiveNetworkInfo();
        if (network_info != null) {
            // A type counts only if its own NetworkInfo also reports CONNECTED. For example, an
            // active Wi-Fi network that is still CONNECTING gives STATE_NET_NULL, not
            // STATE_NET_WIFI.
            switch (network_info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                final NetworkInfo mobileInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                network = (mobileInfo.getState() == NetworkInfo.State.CONNECTED) ? STATE_NET_MOBILE
                        : STATE_NET_NULL;
                break;
            case ConnectivityManager.TYPE_WIFI:
                final NetworkInfo wifiInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                network = (wifiInfo.getState() == NetworkInfo.State.CONNECTED) ? STATE_NET_WIFI
                        : STATE_NET_NULL;
                break;
            }
        }
        return network;
    }

    /**
     * 添加应用的改变事件的监听器
     * 
     * @param listener
     */
    public static void addListener(final CBFrameworkListener listener) {
        CBMessageCenter.addListener(listener);
    }

    /**
     * 获取应用实例
     * 
     * @return
     */
    public static Application getApplication() {
        return INSTANCE.application;
    }

    /**
     * 获取设备绑定码
     * 
     * @return
     */
    public static synchronized String getBindKey() {
        String bindKey = null;
        // The cached value is returned without touching Settings. The cache is written only at the
        // end of the else branch, and a null result is cached as null, so the next call tries
        // again.
        if (INSTANCE.cachedBindKey != null) {
            bindKey = INSTANCE.cachedBindKey;
        } else {
            // Without a session bind key there is nothing to derive the 3DES key from or to store
            // the value under, so the method returns null.
            final String sessionBindKey = CBSessionManager.getBindKey();
            if (sessionBindKey != null) {
                // The two moduli pick the substring bounds. For a 7-character key, 3344 % 7 = 5
                // and 5566 % 7 = 1; the indices are swapped below, and the substring is characters
                // 1 to 4.
                int splitIndex1 = 3344 % sessionBindKey.length();
                int splitIndex2 = 5566 % sessionBindKey.length();
                if (splitIndex1 > splitIndex2) {
                    // This XOR swap puts the smaller index first, so substring is never given a
                    // reversed range.
                    splitIndex1 ^= splitIndex2;
                    splitIndex2 ^= splitIndex1;
                    splitIndex1 ^= splitIndex2;
                }
                String securityKey = sessionBindKey.substring(splitIndex1, splitIndex2);
                // The key is padded with '0' to at least 24 characters, the key size 3DES uses, so
                // the 4-character example gains 20 zeros. Longer substrings are not cut.
                while (securityKey.length() < 24) {
                    securityKey += "0";
                }
                // The encrypted bind key is kept in system settings as Base64 text, under a
                // setting named by the session bind key itself.
                final String encryptStr = Settings.System.getString(INSTANCE.application
                        .getContentResolver(), sessionBindKey);
                byte[] decryptByte = null;
                // Any failure here, such as a missing setting or data that does not decrypt, is
                // swallowed and leaves bindKey null, which makes the code below generate a new
                // key.
                try {
                    decryptByte = CB3Des.decrypt(CBConverter.base64ToBytes(encryptStr),
                                                 securityKey.getBytes());
                    bindKey = new String(decryptByte);
                } catch (final Exception e) {
                }
                if (bindKey == null) {
                    // The new key is the MAC address without colons, the IMEI and a random UUID
                    // without hyphens, joined by '|'.
                    final String macAddress = CBDeviceIdentification.getLocalMacAddress().replace(
                                                                                                  ":",
                                                                                                  "");
                    final String deviceId = CBDeviceIdentification.getIMEI();
                    final String uuid = UUID.randomUUID().toString().replace("-", "");
                    bindKey = macAddress + "|" + deviceId + "|" + uuid;
                    // The new key is encrypted with the same derived key and written back, so
                    // later calls decrypt it instead of creating another random UUID.
                    try {
                        decryptByte = CB3Des.encrypt(bindKey.getBytes(), securityKey.getBytes());
                        final String outKey = CBConverter.bytesToBase64(decryptByte);
                        Settings.System.putString(INSTANCE.application.getContentResolver(),
                                                  sessionBindKey, outKey);
                    } catch (final Exception e1) {
                        // If encryption or the settings write fails, the key is discarded, so the
                        // caller gets null rather than a value that was never stored.
                        bindKey = null;
                    }
                }
            }
            INSTANCE.cachedBindKey = bindKey;
        }
        return bindKey;
    }

    /**
     * 获取当前网络状态
     * 
     * @return
     */
    public static int getCurrentNetworkState() {
        return INSTANCE.currentNetworkState;
    }

    /**
     * 获取数据准备状态
     */
    public static int getDataPrepareState() {
        return INSTANCE.dataPrepareState;
    }

    /**
     * 获取资源文件内容
     * 
     * @param filePath
     * @return
     */
    public static byte[] getFileContent(final String filePath) {
        byte[] contentBytes = null;
        try {
            // Paths are relative to PATH_RELEASE, so "page/index.html" reads
            // filesDir/release/page/index.html. Any exception is swallowed and gives null.
            contentBytes = CBFileOperator.getFileContent(CBConstant.PATH_RELEASE + filePath);
        } catch (final Exception e) {
        }
        return contentBytes;
    }

    /**
     * 获取资源文件流
     * 
     * @param filePath
     * @return
     */
    public static InputStream getFileStream(final String filePath) {
        InputStream stream = null;
        try {
            // This uses the same prefix and null-on-failure rule as getFileContent. The caller
            // receives the open stream and is responsible for closing it.
            stream = CBFileOperator.getFileStream(CBConstant.PATH_RELEASE + filePath);
        } catch (final Exception e) {
        }
        return stream;
    }

    /**
     * 获取交互状态
     * 
     * @return
     */
    public static int getHandshakeState() {
        return CBSessionManager.getHandshakeState();
    }

    /**
     * 获取初始化状态
     * 
     * @return
     */
    public static int getInitState() {
        int initState = CBConstant.STATE_DONE;
        // Until data preparation reports STATE_DONE, its own state (DOING or FAILED) is returned
        // unchanged.
        if (INSTANCE.dataPrepareState == CBConstant.STATE_DONE) {
            // A failed handshake does not by itself fail initialisation; the result is then just
            // the resource check state.
            if (CBSessionManager.getHandshakeState() == CBConstant.STATE_FAILED) {
                initState = CBResourceManager.getResourceCheckState();
            } else if (CBResourceManager.getResourceCheckState() == CBConstant.STATE_FAILED) {
                initState = CBConstant.STATE_FAILED;
            } else {
                initState = CBConstant.STATE_DOING;
                if (CBSessionManager.getHandshakeState() == CBConstant.STATE_DOING
                    || CBResourceManager.getResourceManifestUpdateState() == CBConstant.STATE_DOING
                    || CBResourceManager.getResourceCheckState() == CBConstant.STATE_DOING) {
                    initState = CBConstant.STATE_DOING;
                } else {
                    initState = CBConstant.STATE_DONE;
                }
            }
        } else {
            initState = INSTANCE.dataPrepareState;

        }
        return initState;
    }

    /**
     * 获取资源检查交互状态
     */
    public static int getManifestCheckState() {
        return CBResourceManager.getResourceCheckState();
    }

    /**
     * 获取安全键盘
     * 
     * @return
     */
    public static CBSecurityKeyboard getSecurityKeyboard() {
        return INSTANCE.securityKeyboard;
    }

    /**
     * 获取当前会话状态
     * 
     * @return int
     */
    public static int getSessionState() {
        return CBSessionManager.getSessionState();
    }

    /**
     * 应用初始化
     * 
     * @param app
     */
    public static void initialization(final Application app) {
        // This is stored first because CBConstant's static block and other initialisers obtain the
        // Application through getApplication.
        INSTANCE.application = app;

        // 1.初始化日志配置
        CBLogCfg.initialization();
        CBLogger.d("---------------------------------------------");

        // 2.初始化设备信息
        CBDeviceUtil.initialization();
        CBLogger.d("框架初始化|开始");

        // 3.动态注册接收系统网络状态广播
        INSTANCE.currentNetworkState = INSTANCE.detectNetworkState(false);
        // The null check stops repeated initialization calls from registering a second receiver.
        // release clears the field, so a later initialization registers again.
        if (INSTANCE.netReceiver == null) {
            INSTANCE.netReceiver = new FrameworkEventReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            INSTANCE.application.registerReceiver(INSTANCE.netReceiver, intentFilter);
        }

        // 4.解析 数据准备
        reInitialization();
    }

    /**
     * 重新初始化框架数据
     */
    public static void reInitialization() {
        // 解压 数据准备
        try {
            CBLogger.d("数据准备|开始");
            // The state is set to DOING before the managers start, so getInitState reports
            // progress while they run.
            INSTANCE.dataPrepareState = CBConstant.STATE_DOING;
            // This call makes CBConstant's static block run now that the Application is available.
            CBConstant.initialization();
            CBMessageCenter.initialization();
            CBBugReporter.initialization();
            CBStorageManager.initialization();
            CBSessionManager.initialization();
            CBTemplateManager.initialization();
            // Resources are unpacked before CBResourceManager.initialization, and the managers run
            // in this fixed sequence. The first exception skips every later step.
            CBResourceManager.unpackResource();
            CBResourceManager.initialization();
            CBBusinessManger.initialization();
            CBMenuManager.initialization();
            INSTANCE.dataPrepareState = CBConstant.STATE_DONE;

            CBLogger.d("数据准备|结束");

            // Servlet registration runs inside the try after the state is set to DONE, so an
            // exception here still turns the state into STATE_FAILED.
            CBServletManager.INSTANCE.registServlet("browser.do", new CBBrowserServlet())
                    .registServlet("server.do", new CBServerServlet())
                    .registServlet("session.do", new CBSessionServlet())
                    .registServlet("keyboard.do", new CBKeyboardServlet())
                    .registServlet("storage.do", new CBStorageServlet());

        } catch (final Exception e) {
            // Any exception from the steps above ends preparation as FAILED. Only a message is
            // logged, not the exception.
            INSTANCE.dataPrepareState = CBConstant.STATE_FAILED;
            CBLogger.d("数据准备|出错");
        }
        // 1001: 数据准备结果事件
        CBMessageCenter.riseFrameworkEvent(1001, INSTANCE.dataPrepareState);
        // Event 1001 carries the final state in both outcomes, but the handshake thread starts
        // only after a successful preparation.
        if (INSTANCE.dataPrepareState == CBConstant.STATE_DONE) {
            new HandshakeThread().start();
        }

    }

    /**
     * 释放框架资源
     */
    public static void release() {
        // After this, getApplication returns null and no connectivity broadcasts are received
        // until initialization is called again.
        INSTANCE.application.unregisterReceiver(INSTANCE.netReceiver);
        INSTANCE.application = null;
        INSTANCE.netReceiver = null;
    }

    /**
     * 移除应用已注册的数据改变监听器
     * 
     * @param listener
     */
    public static void removeListener(final CBFrameworkListener listener) {
        CBMessageCenter.removeListener(listener);
    }

    /**
     * 设置交互反馈接口
     * 
     * @param callback
     */
    public static void setCBHandshakeDataProvider(final CBHandshakeDataProvider callback) {
        CBSessionManager.INSTANCE.setCBHandshakeDataProvider(callback);
    }

    /**
     * 设置安全键盘
     * 
     * @param securityKeyboard
     */
    public static void setSecurityKeyboard(final CBSecurityKeyboard securityKeyboard) {
        // The reference is only stored; getSecurityKeyboard returns the same object.
        INSTANCE.securityKeyboard = securityKeyboard;
    }

}
