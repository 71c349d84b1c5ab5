/*
 * Receives the fragment's bind callbacks for BackService. On connect it wraps the binder as an
 * IBackService, stores it in the fragment's backService and sends an empty message through it; on
 * disconnect it clears that field.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

// 设置远程服务回调接口
final class OwnServiceConnection implements ServiceConnection {
    final OwnTradeFragment fragment;

    OwnServiceConnection(OwnTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.logError(OwnTradeFragment.TAG, "后台服务连接建立");
        // 根据对象获取远程服务
        fragment.backService = IBackService.Stub.asInterface(service);
        try {
            // A RemoteException from this first call is only logged, and the stored interface is
            // kept.
            fragment.backService.sendMessage("");
        } catch (RemoteException e) {
            LogUtils.logInfo(OwnTradeFragment.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtils.logError(OwnTradeFragment.TAG, "后台服务断开");
        fragment.backService = null;
    }
}
