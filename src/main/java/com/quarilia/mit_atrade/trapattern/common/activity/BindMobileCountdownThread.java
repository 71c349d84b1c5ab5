/*
 * While codeSent stays true, counts down once per second from 50 and posts message 11111 with the
 * remaining seconds in arg1. At zero it clears codeSent, so the loop ends after sending that last
 * message.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

final class BindMobileCountdownThread implements Runnable {
	final AtyBindMobile bindMobile;

	BindMobileCountdownThread(AtyBindMobile activity) {
		bindMobile = activity;
	}

	public final void run() {
		int i = 50;
		while (bindMobile.codeSent) {
			Message message = bindMobile.handler.obtainMessage(11111);
			try {
				Thread.sleep(1000L);
				i--;
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			if (i == 0) {
				bindMobile.codeSent = false;
			}
			message.arg1 = i;
			message.sendToTarget();
		}
	}
}
