/*
 * Starts a payment through a separate installed payment app over AIDL. startPay checks that the
 * app's package is installed and allows one payment at a time. If needed, it binds the service,
 * then hands the pay data to a PayTask thread. PayServiceConnection stores the service proxy and
 * notifies the lock that PayTask waits on. registerCallBack must be called before startPay,
 * because the callback is used for the not-installed result and is registered with the service.
 */
package com.lanvelix.cyberpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;

import java.util.List;

public class PayClient {
	/**
	 * This single shared object is the monitor for both wait and notify between PayTask and
	 * PayServiceConnection.
	 */
	Integer lock = 0;
	ICyberPay payService = null;
	/**
	 * Set by startPay and cleared by PayTask when pay returns or throws.
	 */
	boolean paying = false;
	Activity activity = null;
	ICyberPayRegister callBack = null;

	public PayClient(Activity activity) {
		this.activity = activity;
	}

	private android.content.ServiceConnection serviceConnection  = new PayServiceConnection(this);

	public void registerCallBack(ICyberPayRegister callBack) {
		try {
			this.callBack = callBack;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean startPay(String payData) {
		try{
			// The package name is compared case-insensitively. When the app is missing, the
			// callback gets "04" and false is returned. Any exception during the check also
			// returns false.
			List<PackageInfo> packages = this.activity
					.getPackageManager().getInstalledPackages(0);
	
			boolean isExistsPackage = false;
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName
						.equalsIgnoreCase("com.lanvelix.cyberpay.ui")) {
					isExistsPackage = true;
					break;
				}
			}
			// 如果未安装异度支付，返回支付结果
			if (!isExistsPackage){
				Log.w("未安装","异度支付未安装，返回");
				this.callBack.payEnd("04");
				return false;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}

		// A call made while a payment is running returns false without starting another.
		if (this.paying){
			return false;
		}
		else{
			this.paying = true;
		}
		// Binding happens only when no proxy is held. The application context keeps the binding
		// independent of the activity's lifecycle.
		if (this.payService==null){
			Intent serviceIntent = new Intent(ICyberPay.class.getName());
			serviceIntent.setPackage("com.lanvelix.cyberpay.ui");
			this.activity.getApplicationContext().bindService(
					serviceIntent,
					this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
		// The payment runs off the calling thread, because PayTask may block until the service
		// connects.
		Thread thread = new Thread(new PayTask(this, payData));
		thread.start();
		return true;
	}

	/**
	 * Both steps share one try block, so if unregistering throws, for example with no proxy yet,
	 * the unbind is skipped.
	 */
	public void unregisterCallBack(ICyberPayRegister callBack) {
		try {

			this.payService.unregisterCallBack(callBack);
			this.activity.getApplicationContext().unbindService(
					this.serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
