/*
 * Builds a fixed-size dialog that cannot be cancelled, from the dialog_custom layout.
 * CustomBuilder collects a title, optional button texts with DialogInterface listeners and an
 * optional custom view. create() fills the inflated layout and hides each button whose text is
 * null. It routes the remaining button clicks through ServerAddressPositiveListener and
 * ServerAddressNegativeListener, which read the builder's listener fields when a click happens.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

public final class ServerAddressDialog extends Dialog {

	public ServerAddressDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static final class CustomBuilder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private View customView;
		/**
		 * Package-private so the click bridges can read them; this class has no setter for them,
		 * so they stay null unless code in this package assigns them.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		public CustomBuilder(Context context) {
			this.context = context;
		}

		public CustomBuilder setCustomView(View view) {
			this.customView = view;
			return this;
		}

		public CustomBuilder setTitle(final String title) {
			this.title = title;
			return this;
		}

		/**
		 * Each call inflates a fresh layout and returns a new dialog built from the builder's
		 * current fields.
		 */
		public ServerAddressDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final ServerAddressDialog dialog = new ServerAddressDialog(context);
			// Inflated with a null parent, so its size comes from the LayoutParams given below and
			// from the window layout set at the end.
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(com.lanvelix.cbframework.R.id.title)).setText(title);
			// set the confirm button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				// A button with text but a null listener is shown, but clicking it does nothing.
				// Clicks only invoke the callback and never dismiss the dialog on their own.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new ServerAddressPositiveListener(
									ServerAddressDialog.CustomBuilder.this, dialog));
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new ServerAddressNegativeListener(
									ServerAddressDialog.CustomBuilder.this, dialog));
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton)
						.setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (customView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(
						customView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			// Back presses and touches outside cannot close the dialog, so a button callback or
			// the caller must dismiss it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			// Both dimensions are derived from the screen width: a 1080 px wide screen gives a
			// window of 864 by 648 px.
			dialog.getWindow().setLayout(
					(int) (ScreenUtil.getScreenWidth() * 0.8),
					(int) (ScreenUtil.getScreenWidth() * 0.6));
			return dialog;
		}
	}

}
