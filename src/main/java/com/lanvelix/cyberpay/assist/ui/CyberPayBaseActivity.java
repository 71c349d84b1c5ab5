/*
 * Base Activity for payment screens that ties each screen to the framework's session handshake and
 * runs work on the UI thread through a Handler. onCreate checks the handshake state: it either
 * opens the main view at once or shows progress and registers sessionListener, and in two states
 * it starts the handshake on a background thread. sessionListener then opens the main view or
 * shows an error dialog that ends the payment. sendMsg posts to handleMessage, which shows
 * progress, handles response code "CPFO010", or passes other messages to bussnessHandlerMassage
 * for subclasses.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.messagecenter.CBTopActivityManager;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

public class CyberPayBaseActivity extends Activity implements Handler.Callback {

	/**
	 * Created in the constructor with this class as callback, so messages are handled on the
	 * thread that built the Activity.
	 */
	protected Handler handler;
	/**
	 * It is removed on onStop, on either handled session event, and when the CPFO010 dialog button
	 * is pressed.
	 */
	CBFrameworkListener.SessionEventListener sessionListener;
	/**
	 * 显示进度条
	 */
	public static final int WHAT_MSG_SHOW_PROGRESSDIALOG = 0x384;
	/**
	 * 登录状态过期
	 */
	public static final int WHAT_MSG_SHOW_SESSION_TIMEOUT = 0x2328;

	public CyberPayBaseActivity() {
		handler = new Handler(this);
		// Events other than 3004 and 3005 are ignored, which leaves the listener registered and
		// the progress dialog showing.
		sessionListener = new CBFrameworkListener.SessionEventListener() {

			@Override
			public void onSessionEvent(int what, Object obj) {
				switch (what) {
				case 3004:
					// The listener removes itself before acting, so a repeated event is not
					// handled again.
					CBFramework.removeListener(sessionListener);
					ProgressDialogCreater.hideProgressDialog();
					if (isMainActivity()) {
						startMainView();
					}
					break;

				case 3005:
					CBFramework.removeListener(sessionListener);
					ProgressDialogCreater.hideProgressDialog();
					// The dialog button closes this screen and then ends the whole payment flow
					// through Util.finishCurrentPay.
					DialogCreater.showOneBtnDialogForErrorWithImg(CyberPayBaseActivity.this, "无法连接到服务器，请检查网络再试...",
							new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									CyberPayBaseActivity.this.finish();
									Util.finishCurrentPay();

								}
							});
					break;
				}
			}

		};
	}

	private boolean isMainActivity() {
		// This is an exact class match, so a subclass of CyberPayMainActivity does not count as
		// the main activity.
		if (getClass() == CyberPayMainActivity.class) {
			return true;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message paramMessage) {
		boolean bool = false;
		if (paramMessage.what == WHAT_MSG_SHOW_PROGRESSDIALOG) {
			ProgressDialogCreater.showProgressDialog(CyberPayBaseActivity.this);
			bool = true;
			return bool;
		}
		if ((paramMessage.obj != null) && ((paramMessage.obj instanceof ResponseInfo))) {

			final ResponseInfo info = (ResponseInfo) paramMessage.obj;
			// CPFO010 may come in either code field. A match hides progress, shows the response's
			// retMsg, and skips the business hook. Any other ResponseInfo, or a message without
			// one, goes to bussnessHandlerMassage.
			if (("CPFO010".equals(info.getRetCode())) || ("CPFO010".equals(info.getRespCode()))) {
				ProgressDialogCreater.hideProgressDialog();
				DialogCreater.showOneBtnDialogForErrorWithImg(this, info.getRetMsg(),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CBFramework.removeListener(sessionListener);
								Util.finishCurrentPay();
								finish();

							}
						});
				bool = true;
			}

		}

		if (!bool) {
			bussnessHandlerMassage(paramMessage);
		}
		return true;
	}
	/**
	 * 业务handler处理消息
	 */
	public boolean bussnessHandlerMassage(Message paramMessage) {
		// By default this does nothing. handleMessage ignores the return value.
		return false;
	}

	protected boolean inputIsValidate() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread thread;
		// State -2 waits for a session event without starting a handshake, -1 and 1 start one, and
		// any other state opens the main view at once.
		switch (CBFramework.getHandshakeState()) {
		case -2:
			ProgressDialogCreater.showProgressDialog(this);
			CBFramework.addListener(sessionListener);

			break;

		case -1:
		case 1:
			ProgressDialogCreater.showProgressDialog(this);
			CBFramework.addListener(sessionListener);
			thread = new Thread() {

				@Override
				public void run() {
					// The handshake runs off the UI thread. sessionListener, registered just
					// above, hides the progress dialog on event 3004 or 3005.
					CBSessionManager.handshake();
				}

			};
			thread.start();
			break;

		default:
			if (isMainActivity()) {
				startMainView();
			}
			break;
		}
	}

	/**
	 * Called only when this is CyberPayMainActivity, either from onCreate or after session event
	 * 3004; empty by default.
	 */
	protected void startMainView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CBFramework.getSecurityKeyboard().hide();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = false;
		// While the security keyboard is visible, any key press only hides it and is consumed.
		// Only otherwise does normal key handling, such as Back closing the screen, run.
		if (CBFramework.getSecurityKeyboard().isShowing()) {
			CBFramework.getSecurityKeyboard().hide();
			bool = true;
			return bool;
		}
		bool = super.onKeyDown(paramInt, paramKeyEvent);
		return bool;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CBTopActivityManager.onActivityPause();
		CBFramework.getSecurityKeyboard().hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CBTopActivityManager.onActivityResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The listener is unregistered on every stop, and neither onResume nor onCreate on restart
		// registers it again, so later session events no longer reach this screen.
		CBFramework.removeListener(sessionListener);
		Util.activityOnstop();
		CBFramework.getSecurityKeyboard().hide();
	}

	public void sendMsg(int msgWAHT, ResponseInfo info) {
		// obtainMessage takes a pooled Message bound to this handler. Delivery to handleMessage
		// happens later on the handler's thread, not inside this call.
		Message msg = handler.obtainMessage();
		msg.what = msgWAHT;
		msg.obj = info;
		handler.sendMessage(msg);

	}

	/**
	 * 界面跳转
	 * 
	 * @param cls 目标Activity
	 */
	public void dispatcherActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// With CLEAR_TOP, if cls is already in the task, the activities above it are closed
		// instead of a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 添加需要主动关闭的Activity到管理器
	 * 
	 * @param activity
	 */
	public void addPayActivityToManagerList(Activity activity) {
		// Exceptions from the manager are logged and swallowed here, as in the two methods below,
		// so a failure never reaches the calling screen.
		try {
			PayActivityManager.getInstance().addActivity(activity);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}

	}

	/**
	 * 通过管理器关闭指定的Activity
	 * 
	 * @param activity
	 */
	public void finishPayActivityFromManagerList(Activity activity) {
		try {
			PayActivityManager.getInstance().finishActivity(activity);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}

	}

	/**
	 * 关闭管理器中的所有Activity
	 */
	public void finishAllPayActivityFromManagerList() {
		try {
			PayActivityManager.getInstance().finishAllActivity();
		} catch (Exception e) {
			LoggerUtil.exception(e);
		}

	}
}
