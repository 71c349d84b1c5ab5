/*
 * Builds and shows the app's standard pop-up dialogs through a single static DialogWrap held in
 * currentDialog. Every show method first checks that no dialog is showing; if one is, the call
 * does nothing, so a second request is dropped rather than queued. Otherwise it creates a fresh
 * DialogWrap, fills in the message, an optional icon and the buttons, then calls show(). Most
 * button handlers dismiss the dialog first and then pass the click on to the caller's listener, if
 * any. Where a null listener reaches DialogWrap directly, that button only dismisses.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanvelix.cbframework.R;

public class DialogCreater {

	/** 当前正被显示中的 Dialog */
	static DialogWrap currentDialog;
	public static boolean flag = false;

	/**
	 * Replaces currentDialog unconditionally; callers reach it only after checking that the old
	 * one is null or no longer showing.
	 */
	private static void createDialog(Context context) {

		currentDialog = new DialogWrap(context);
	}

	/**
	 * 设置当前弹出对话框不可通过back取消
	 */
	public static void setCurrentDialogNOBack() {
		// Only a dialog that is on screen is changed. DialogWrap's constructor already sets
		// cancelable to false, so this restores that state if it was changed after creation.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.setCancelable(false);
		}
	}

	/**
	 * 显示 有取消按钮 对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showDialog(Context context, String msg, final OnClickListener listener) {
		// Drops the request while another dialog is on screen. The String message goes to
		// setMessage(CharSequence), which also centers it horizontally.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			// A null listener makes DialogWrap use its own onClick, so Cancel just dismisses.
			currentDialog.setCancelButton(R.string.cyberpay_common_cancel, null);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before calling the listener means isShowing() is already false,
					// so the listener can open another dialog through this class.
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示 有取消按钮 对话框
	 * 
	 * @param context
	 * @param msg
	 * @param okListener
	 * @param cancelListener
	 */
	public static void showDialog(Context context, String msg, final OnClickListener okListener,
			final OnClickListener cancelListener) {
		// Both buttons are wrapped the same way: dismiss, then call the matching listener if it is
		// not null.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setCancelButton(R.string.cyberpay_common_cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showDialogForErrorWithImg(Context context, String msg, final OnClickListener listener) {
		// Same as the three-argument showDialog, plus the warning icon.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			currentDialog.setCancelButton(R.string.cyberpay_common_cancel, null);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param okBtnStr
	 * @param cancelBtnName
	 * @param msg
	 * @param listener
	 *            取消按钮监听器
	 */
	public static void showDialogForErrorWithImg(Context context, String okBtnStr, String cancelBtnName, String msg,
			final OnClickListener listener) {
		// The labels come from the given strings. OK gets a null listener, so it only dismisses,
		// and the caller's listener is attached to Cancel.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			currentDialog.setOKButton(okBtnStr, null);
			currentDialog.setCancelButton(cancelBtnName, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param okBtnStr
	 * @param cancelBtnName
	 * @param msg
	 * @param okListener
	 * @param cancelListener
	 */
	public static void showDialogForErrorWithImg(Context context, String okBtnStr, String cancelBtnName, String msg,
			final OnClickListener okListener, final OnClickListener cancelListener) {
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			// Listeners are passed straight through. A null one makes the button only dismiss,
			// while a non-null one replaces the dismiss, so the dialog stays open unless that
			// listener closes it.
			currentDialog.setOKButton(okBtnStr, okListener);
			currentDialog.setCancelButton(cancelBtnName, cancelListener);
			currentDialog.show();
		}
	}

	/**
	 * 显示带成功图标对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showDialogForSuccWithImg(Context context, String msg, final OnClickListener listener) {
		// A single OK button with the success icon; no cancel button is set here.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_success);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showDialogForWranWithImg(Context context, String msg, final OnClickListener listener) {
		// Delegates with no cancel listener, so Cancel only dismisses through its wrapped handler.
		showDialogForWranWithImg(context, msg, listener, null);
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param msg
	 * @param okListener
	 * @param cancelListener
	 */
	public static void showDialogForWranWithImg(Context context, String msg, final OnClickListener okListener,
			final OnClickListener cancelListener) {
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			currentDialog.setCancelButton(R.string.cyberpay_common_cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * An iconResid of 0 means no icon is set. Cancel uses the black button view with a null
	 * listener, so it only dismisses the dialog.
	 */
	public static void showDialogTwoButton(Context context, int iconResid, String okBtnStr, String cancelBtnName,
			String msg, final OnClickListener listener) {
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			if (iconResid != 0) {
				currentDialog.setIcon(iconResid);
			}
			currentDialog.setOKButton(okBtnStr, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			// This fills the separate black cancel view; the regular cancel button that
			// setCancelButton uses is not touched here.
			currentDialog.setBlackCancelButton(cancelBtnName, null);
			currentDialog.show();
		}
	}

	/**
	 * 显示退出对话框（取消按钮为黑色文字）
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showLogoutDialog(Context context, String msg, final OnClickListener listener) {
		// Same as the three-argument showDialog, except the Cancel text is set to black.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setCancelButtonBlackText(R.string.cyberpay_common_cancel, null);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * Convenience form with no listener, so OK only dismisses.
	 */
	public static void showOneBtnDialogForErrorWithImg(Context context, String msg) {
		showOneBtnDialogForErrorWithImg(context, msg, null);
	}

	/**
	 * A single OK button with the warning icon.
	 */
	public static void showOneBtnDialogForErrorWithImg(Context context, String msg, final OnClickListener listener) {
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showOneBtnDialogForWranWithImg(Context context, String msg) {
		// Convenience form with no listener, so OK only dismisses.
		showOneBtnDialogForWranWithImg(context, msg, null);
	}

	/**
	 * 显示带警告图标对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showOneBtnDialogForWranWithImg(Context context, String msg, final OnClickListener listener) {
		// Behaves the same as showOneBtnDialogForErrorWithImg with a listener: a warning icon and
		// a single OK button.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setIcon(R.drawable.cyberpay_popup_warn);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}

	/**
	 * 显示一个按钮 对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showOneButtonDialog(Context context, String msg) {
		// Convenience form with no listener.
		showOneButtonDialog(context, msg, null);
	}

	/**
	 * 显示一个按钮 对话框
	 * 
	 * @param context
	 * @param msg
	 * @param listener
	 */
	public static void showOneButtonDialog(Context context, String msg, final OnClickListener listener) {
		// A plain single-button dialog with no icon.
		if (currentDialog == null || currentDialog.isShowing() == false) {
			createDialog(context);
			currentDialog.setMessage(msg);
			currentDialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			currentDialog.show();
		}
	}
}
