/*
 * Wraps an Android Dialog around one inflated content view. Its setters look up a view in that
 * layout by id, fill it in, attach a click handler and make it visible. The dialog is created
 * non-cancelable and cannot be closed by touching outside it. Any button given a null listener
 * gets this object as its handler, and its onClick simply dismisses. show() attaches the content
 * view and displays the dialog; because the setters work on that same view object, changes made
 * after show() still reach the screen.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;

public class DialogWrap implements OnClickListener {
	private Dialog dialog;
	private View contentView;

	public DialogWrap(Context context) {
		dialog = new Dialog(context, R.style.cyberpay_theme_dialog);
		// Inflated without a parent; it is attached to the dialog only in show().
		contentView = View.inflate(context, R.layout.cyberpay_common_dialog, null);
		// The back key cannot cancel by default; setCancelable(true) turns that on.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 判断是否正在显示
	 * 
	 * @return 是否正在显示
	 */
	public boolean isShowing() {
		if (dialog == null) {
			return false;
		}
		return dialog.isShowing();
	}

	/**
	 * The default handler for any button set with a null listener: it closes the dialog and does
	 * nothing else.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * 设置黑色取消按钮，并订阅按钮被点击事件
	 * 
	 * @param msg
	 *            取消按钮上显示的文字标题
	 * @param listener
	 *            监听器
	 */
	public void setBlackCancelButton(String msg, OnClickListener listener) {
		// Uses the black cancel button view, a different view from the one the setCancelButton
		// overloads fill.
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel_black);
		btn.setText(msg);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮，并订阅按钮被点击事件
	 * 
	 * @param textResid
	 *            取消按钮上显示的文字标题对应的资源ID
	 * @param listener
	 *            监听器
	 */
	public void setCancelButton(int textResid, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
		btn.setText(textResid);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮，并订阅按钮被点击事件
	 * 
	 * @param msg
	 *            取消按钮上显示的文字标题
	 * @param listener
	 *            监听器
	 */
	public void setCancelButton(String msg, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
		btn.setText(msg);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮（黑色文字），并订阅按钮被点击事件
	 * 
	 * @param textResid
	 *            取消按钮上显示的文字标题对应的资源ID
	 * @param listener
	 *            监听器
	 */
	public void setCancelButtonBlackText(int textResid, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
		btn.setText(textResid);
		// Same view as setCancelButton, with its text colour forced to black for the rest of this
		// instance's life.
		btn.setTextColor(Color.BLACK);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	public void setCancelable(boolean b) {
		dialog.setCancelable(b);
	}

	/**
	 * 设置对话框的图标
	 * 
	 * @param iconId
	 */
	public void setIcon(int iconId) {
		ImageView icon = (ImageView) contentView.findViewById(R.id.id_common_dialog_icon);
		icon.setImageResource(iconId);
		icon.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置显示信息的文字资源ID
	 * 
	 * @param msgResid
	 *            文字资源对应的ID
	 */
	public void setMessage(int msgResid) {
		TextView txtv = (TextView) contentView.findViewById(R.id.id_common_dialog_msg);
		txtv.setText(msgResid);
		txtv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置显示信息的文字，并水平居中
	 * 
	 * @param msg
	 *            文字信息
	 */
	public void setMessage(CharSequence msg) {
		TextView txtv = (TextView) contentView.findViewById(R.id.id_common_dialog_msg);
		txtv.setText(msg);
		txtv.setVisibility(View.VISIBLE);
		// Only this overload centers the text; setMessage(int) leaves the gravity as the layout
		// defines it.
		txtv.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 设置确定按钮，并订阅按钮被点击事件
	 * 
	 * @param textResid
	 *            确定按钮上显示的文字标题对应的资源ID
	 * @param msg
	 *            按钮背景
	 * @param listener
	 *            监听器
	 */
	public void setOKButton(int textResid, int msg, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		btn.setText(textResid);
		// msg is a drawable resource id used as the button background, not text.
		btn.setBackgroundResource(msg);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置确定按钮，并订阅按钮被点击事件
	 * 
	 * @param textResid
	 *            确定按钮上显示的文字标题对应的资源ID
	 * @param listener
	 *            监听器
	 */
	public void setOKButton(int textResid, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		btn.setText(textResid);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置确定按钮，并订阅按钮被点击事件
	 * 
	 * @param msg
	 *            确定按钮上显示的文字标题
	 * @param listener
	 *            监听器
	 */
	public void setOKButton(String msg, OnClickListener listener) {
		Button btn = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		btn.setText(msg);
		if (listener == null) {
			btn.setOnClickListener(this);
		} else {
			btn.setOnClickListener(listener);
		}
		btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Back-key cancel happens only after setCancelable(true), since the constructor disables it.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public void show() {
		// The content view is attached here rather than in the constructor, so every setter can
		// run before the first show.
		dialog.setContentView(contentView);
		dialog.show();
	}

}
