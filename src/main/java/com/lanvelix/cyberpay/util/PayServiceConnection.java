/*
 * Connection for PayClient. On connect it stores the ICyberPay proxy under the client's lock and
 * wakes a waiting PayTask. On disconnect it clears the proxy, so the next startPay binds again.
 */
package com.lanvelix.cyberpay.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanvelix.cyberpay.aidl.ICyberPay;

class PayServiceConnection implements ServiceConnection {
	final PayClient client;

	PayServiceConnection(PayClient client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (this.client.lock) {
			this.client.payService = ICyberPay.Stub.asInterface(service);
			this.client.lock.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.client.payService = null;
	}
}
