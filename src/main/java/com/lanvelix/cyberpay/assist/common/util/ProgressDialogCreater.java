/*
 * Keeps one shared ProgressDialog, and the Context it was built for, in static fields. A show with
 * the same Context reuses the dialog and only updates its message and cancelable setting. A
 * different Context dismisses the old dialog and builds a new one. hideProgressDialog dismisses
 * the dialog and clears the field, so the next show builds a new one.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBStringUtil;

/**
 * 创建加载进度条对话框
 */
public class ProgressDialogCreater {

	/**
	 * 加载进度条对话框
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 上下文参数.
	 */
	private static Context context;

	/**
	 * 隐藏进度条
	 */
	public static void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 设置加载进度条对话框是否可取消
	 * 
	 * @param flag
	 */
	public static void setProgressDialogCancelable(boolean flag) {
		if (progressDialog != null) {
			progressDialog.setCancelable(flag);
		}
	}

	/**
	 * 显示加载进度条，使用默认文字
	 * 
	 * @param ctx
	 */
	public static void showProgressDialog(Context ctx) {
		showProgressDialog(ctx, null, false);
	}

	/**
	 * 显示加载进度条，指定文字内容，进度条不可取消
	 * 
	 * @param ctx
	 * @param resId
	 *            要显示的字符串资源ID
	 */
	public static void showProgressDialog(Context ctx, int resId) {
		String msg = null;
		// A resId of 0 leaves msg null, which the three-argument overload then checks with
		// CBStringUtil.isEmpty.
		if (resId != 0) {
			msg = ctx.getString(resId);
		}
		showProgressDialog(ctx, msg, false);
	}

	/**
	 * 显示加载进度条，指定文字内容，进度条不可取消
	 * 
	 * @param ctx
	 * @param msg
	 */
	public static void showProgressDialog(Context ctx, String msg) {
		showProgressDialog(ctx, msg, false);
	}

	/**
	 * 显示加载进度条，指定文字内容，并且指定可否点击取消
	 * 
	 * @param ctx
	 * @param msg
	 * @param cancelable
	 */
	public static void showProgressDialog(Context ctx, String msg, boolean cancelable) {
		// Example: shown for screen A and then requested for B, A's dialog is dismissed and a new
		// one is made for B. dismiss() can throw IllegalArgumentException when the old window has
		// already gone with its screen, so that exception is caught.
		if (progressDialog != null && context != ctx) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 原窗口已随界面销毁
			}
			progressDialog = null;
		}
		context = ctx;

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// Applies to both a reused and a newly built dialog, overriding the false set just above.
		progressDialog.setCancelable(cancelable);

		if (progressDialog != null) {
			if (CBStringUtil.isEmpty(msg)) {
				progressDialog.setMessage(context.getString(R.string.cyberpay_pay_loading_text));
			} else {
				progressDialog.setMessage(msg);
			}
		}

		// A reused dialog that is already visible keeps showing, now with the new message.
		if (progressDialog != null && progressDialog.isShowing() == false) {
			progressDialog.show();
		}
	}

}
