/*
 * Background payment job. It waits on the client's lock until the service proxy is set, registers
 * the client's callback, calls pay, and clears the paying flag on success or failure.
 */
package com.lanvelix.cyberpay.util;

class PayTask implements Runnable {
	final PayClient client;
	private final String payData;

	PayTask(PayClient client,String payData) {
		this.client = client;
		this.payData = payData;
	}

	@Override
	public void run() {
		try {
			// The null check and the wait share the lock with onServiceConnected, so a connection
			// made before this point skips the wait.
			synchronized (this.client.lock) {
				// 等待service连接的回调
				if (this.client.payService == null)
					this.client.lock.wait();
			}

			this.client.payService.registerCallBack(this.client.callBack);
			this.client.payService.pay(this.payData);
			this.client.paying = false;
		} catch (Exception e) {
			this.client.paying = false;
			e.printStackTrace();
		}
	}
}
