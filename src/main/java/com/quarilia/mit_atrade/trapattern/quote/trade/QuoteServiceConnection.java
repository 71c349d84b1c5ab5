/*
 * Keeps TradeOrderFragment.tradeService tied to a bound background service: the field is set from
 * the binder on connect and reset to null on disconnect.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class QuoteServiceConnection implements ServiceConnection {
	
	final TradeOrderFragment owner;

	QuoteServiceConnection(TradeOrderFragment f) { 
		owner = f;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder inBinder) {
		LogUtils.logError(TradeOrderFragment.logTag, "后台服务连接建立");
		// IBackService.Stub.asInterface wraps the binder, returning a local object or a proxy in
		// the usual AIDL way.
		owner.tradeService = IBackService.Stub.asInterface(inBinder);
		try {
			// An empty-string message is sent right after connecting. A RemoteException is only
			// logged and printed, and tradeService stays set.
			owner.tradeService.sendMessage("");
		} catch (RemoteException e) {
			LogUtils.logInfo(TradeOrderFragment.logTag,"2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LogUtils.logError(TradeOrderFragment.logTag, "后台服务断开");
		owner.tradeService = null;
	}

}
