/*
 * Links the quotation activity to the bound background socket service. On connect, the binder is
 * wrapped as an IBackService proxy and stored in the activity's shared backServiceClient field.
 * The proxy is then used at once to send an empty message, and a RemoteException from that send is
 * only logged.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * 后台服务通信连接对象
 */
final class BackServiceConnection implements ServiceConnection
{
	final AtyQuotationBase activity;

	BackServiceConnection(AtyQuotationBase atyquotationbase)
	{
		super();

		activity = atyquotationbase;
	}

	/**
	 * @param name
	 * @param service
	 */
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		LogUtils.logError(AtyQuotationBase.TAG, "后台服务连接建立");
		activity.backServiceClient = IBackService.Stub.asInterface(service);
		try
		{
			activity.backServiceClient.sendMessage("");
		}
		catch (RemoteException e)
		{
			LogUtils.logInfo(AtyQuotationBase.TAG, "2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}

	/**
	 * @param name
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		LogUtils.logError(AtyQuotationBase.TAG, "后台服务断开");
		// Cleared on disconnect so code in the activity finds null rather than a proxy to a
		// service that is gone.
		activity.backServiceClient = null;
	}
}
