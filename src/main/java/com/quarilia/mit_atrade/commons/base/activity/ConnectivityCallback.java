/*
 * Connectivity listener for AtyBase that logs disconnects and, when the network returns, calls the
 * activity's onResume again so push start and receiver registration rerun.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.util.Log;

import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;

final class ConnectivityCallback implements ConnectivityReceiver.ConnectivityListener {
    final AtyBase activity;

    ConnectivityCallback(AtyBase activity) {
        this.activity = activity;
    }

    // 当网络断开的时候回调该函数
    @Override
    public final void onDisconnected()
    {
        Log.i("AtyBase", "======>已断开与互联网的连接");
    }

    // 当网络连接并可用的时候回调该函数
    @Override
    public final void onConnected()
    {
        Log.i("AtyBase", "======>网络恢复正常啦");

        activity.onResume();
    }

}
