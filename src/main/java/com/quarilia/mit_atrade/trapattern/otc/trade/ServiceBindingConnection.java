/*
 * Connects the owner fragment to a bound background service. On connection, it stores an
 * IBackService proxy in the owner's serviceClient and sends the service an empty message. On
 * disconnection, it clears that field.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class ServiceBindingConnection implements ServiceConnection {

	final OpenClosePositionFragment owner;

	ServiceBindingConnection(OpenClosePositionFragment paramOpenClosePositionFragment) {
		this.owner = paramOpenClosePositionFragment;
	}

	public final void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		LogUtils.logError(OpenClosePositionFragment.LOG_TAG, "后台服务连接建立");
		// asInterface wraps the binder in the AIDL interface. serviceClient is a field of the
		// owner fragment, so the fragment uses the same proxy.
		this.owner.serviceClient = IBackService.Stub.asInterface(paramIBinder);
		try {
			this.owner.serviceClient.sendMessage("");
		} catch (RemoteException e) {
			LogUtils.logInfo(OpenClosePositionFragment.LOG_TAG, "2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}

	public final void onServiceDisconnected(
			ComponentName paramComponentName) {
		LogUtils.logError(OpenClosePositionFragment.LOG_TAG, "后台服务断开");
		// After the service drops, serviceClient is null, so any use of it in the owner must check
		// for null first.
		this.owner.serviceClient = null;
	}
}
