/*
 * Binds the activity to a background service. On connect it wraps the binder as IBackService,
 * stores it on the activity and sends an empty message. On disconnect it clears that reference.
 */
package com.quarilia.mit_atrade.market.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class TradeServiceConnection implements ServiceConnection {
    final AtyTimesharingKLine act;

    TradeServiceConnection(AtyTimesharingKLine activity) {
        this.act = activity;
    }
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtils.logError(AtyTimesharingKLine.TAG, "后台服务连接建立");
        act.subscribeService = IBackService.Stub.asInterface(binder);
        try {
            // A RemoteException here is only logged, and the stored interface is kept.
            act.subscribeService.sendMessage("");
        } catch (RemoteException e) {
            LogUtils.logInfo(AtyTimesharingKLine.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.logError(AtyTimesharingKLine.TAG, "后台服务断开");
        // Other users of subscribeService must expect null once the service drops.
        act.subscribeService = null;
    }
}
