/*
 * Binds BuySellFragment to the background quote service. On connect it wraps the binder as an
 * IBackService, stores it in the fragment's quoteService field and at once sends an empty message
 * through it. On disconnect it sets that field back to null, so later callers must check for null.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class BackgroundServiceConnection implements ServiceConnection {
    final BuySellFragment owner;

    BackgroundServiceConnection(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

        LogUtils.logError(BuySellFragment.TAG, "后台服务连接建立");
        owner.quoteService = IBackService.Stub.asInterface(service);

        try {
            // A RemoteException here is only logged, and quoteService stays assigned.
            owner.quoteService.sendMessage("");
        } catch (RemoteException e) {
            LogUtils.logInfo(BuySellFragment.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.logError(BuySellFragment.TAG, "后台服务断开");
        owner.quoteService = null;
    }
}
