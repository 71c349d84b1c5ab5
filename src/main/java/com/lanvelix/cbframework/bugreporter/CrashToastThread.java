/*
 * Shows crashMsg as a short toast from a new thread. Looper.prepare gives the thread its own
 * looper for the toast, and the loop runs until CrashHandler kills the process.
 */
package com.lanvelix.cbframework.bugreporter;

import android.os.Looper;
import android.widget.Toast;

import com.lanvelix.cbframework.CBFramework;

class CrashToastThread extends Thread {

	final CrashHandler crashHandler;
	
	CrashToastThread(CrashHandler handler){
		crashHandler = handler;
	}
	
	public void run() {
		Looper.prepare();
		Toast.makeText(CBFramework.getApplication().getApplicationContext(), crashHandler.reporter.crashMsg, Toast.LENGTH_SHORT).show();
		Looper.loop();
	}

}
