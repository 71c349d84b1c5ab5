/*
 * Tracks the binding to the background socket service for AtyOptionalBase. On connect it wraps the
 * binder as IBackService, stores it in socketService and sends one message through it; on
 * disconnect it sets socketService to null.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class QuoteServiceConnection implements ServiceConnection {

    final AtyOptionalBase activity;

    QuoteServiceConnection(AtyOptionalBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName arg0, IBinder binder) {

        LogUtils.logError(AtyOptionalBase.logTag, "后台服务连接建立");
        activity.socketService = IBackService.Stub.asInterface(binder);
        try {
            // A RemoteException here is logged and swallowed, so socketService stays set even if
            // this first send fails.
            activity.socketService.sendMessage("");
        } catch (RemoteException e) {

            LogUtils.logInfo(AtyOptionalBase.logTag, "2、行情订阅品种异常========>");

            e.printStackTrace();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {

        LogUtils.logError(AtyOptionalBase.logTag, "后台服务断开");

        activity.socketService = null;
    }
}
