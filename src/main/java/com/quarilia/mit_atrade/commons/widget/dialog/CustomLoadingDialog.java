/*
 * Creates a centered loading dialog with the CustomProgressDialog style and keeps the latest one
 * in a static field so that setMessage can update its text; show(Context) only builds and
 * configures the dialog, and the caller must display it.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;

/**
 * @Class : the custom loading dialog
 */

public final class CustomLoadingDialog extends Dialog {

	private Context context = null;

	private static CustomLoadingDialog current = null;

	private CustomLoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
	}

	public static CustomLoadingDialog show(Context context) {
		current = new CustomLoadingDialog(context);
		current.setContentView(R.layout.custom_progress_dialog);
		current.setCanceledOnTouchOutside(false);
		current.getWindow().getAttributes().gravity = Gravity.CENTER;
		return current;
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {

		if (current == null) {

		}
	}

	/**
	 * Targets whichever dialog show(Context) made last; calling it before any show(Context) throws
	 * NullPointerException.
	 */
	public static CustomLoadingDialog setMessage(String strMessage) {
		TextView tv = (TextView) current.findViewById(R.id.id_tv_loadingmsg);
		if (tv != null) {
			tv.setText(strMessage);
		}
		return current;
	}

}
