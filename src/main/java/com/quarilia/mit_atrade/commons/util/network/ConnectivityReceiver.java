/*
 * Tracks whether the device has a network connection and calls a ConnectivityListener only when
 * that state flips. The state lives in mConnected; it is set from the active network at
 * construction and again on register, then updated from each connectivity broadcast in onReceive.
 * Because the constructor runs before setListener can be called, its first check records the state
 * without notifying; register checks again and can notify a listener set by then.
 */
package com.quarilia.mit_atrade.commons.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;

/**
 * 当系统当前网络连接发生改变时，本方法将被调用。
 *
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /** 日志标签。 */
    private final static String LOG_TAG = LogUtils
            .getTag(ConnectivityManager.class);

    /** 网络连接管理器。 */
    private final ConnectivityManager mConnectivityManager;

    /** 判定当前网络是否连接。 */
    private boolean mConnected = false;

    /** 网络改变的侦听。 */
    private ConnectivityListener mConnectivityListener;

    /**
     * 侦听网络变化。
     *
     */
    public interface ConnectivityListener {

        /**
         * 当连接发生变化时，调用。
         */
        void onConnected();

        /**
         * 当断开连接发生变化时，调用。
         */
        void onDisconnected();
    }

    /**
     * 本方法将更新网络状态。
     * 并将网络状态的变化及时的通知给应用。
     *
     */
    private void updateConnectionState() {
        // 检查实时网络连接

        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        // Only a non-null active network in state CONNECTED counts as connected; anything else is
        // treated as disconnected.
        if ((activeNetworkInfo != null)
                && (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {

            // Callbacks fire only on a change, so repeated checks with the same result stay
            // silent.
            if (!mConnected) {
                mConnected = true;
                if (mConnectivityListener != null) {
                    // 网络状态的变化通知给应用
                    mConnectivityListener.onConnected();
                }
            }
        } else if (mConnected) {
            mConnected = false;
            if (mConnectivityListener != null) {
                // 网络状态的变化通知给应用
                mConnectivityListener.onDisconnected();
            }
        }
    }

    /**
     * 初始化网络连接管理器。
     *
     * @param context
     *            上下文
     */
    public ConnectivityReceiver(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Records the starting state; no listener can be set yet, so no callback is made.
        updateConnectionState();
    }

    /**
     * 注册广播接收器。
     *
     * @param context
     *            上下文
     */
    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();
        // 网络变化的通知
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
        // Re-checks after registering, so a change between construction and registration is
        // reported to the current listener.
        updateConnectionState();
    }

    /**
     * 设置侦听。
     *
     * @param listener
     *            侦听
     */
    public final void setListener(ConnectivityListener listener) {
        mConnectivityListener = listener;
    }

    /**
     * 注销广播接收器。
     *
     * @param context
     *            上下文
     */
    public final void unregister(Context context) {
        LogUtils.logInfo(LOG_TAG, "context=====>" + context);
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra defaults to false and is taken as connected; for example,
        // such a broadcast while mConnected is false calls onConnected.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // As in updateConnectionState, only a transition updates mConnected and notifies the
        // listener.
        if (mConnected && noConnectivity) {

            mConnected = false;

            if (mConnectivityListener != null) {
                // 网络状态的变化通知给应用
                mConnectivityListener.onDisconnected();
            }

        } else if (!mConnected && !noConnectivity) {

            mConnected = true;
            if (mConnectivityListener != null) {
                // 网络状态的变化通知给应用
                mConnectivityListener.onConnected();
            }
        }

    }
}
