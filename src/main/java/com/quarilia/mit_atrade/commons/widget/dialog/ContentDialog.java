/*
 * Builds a centered dialog that neither the back key nor an outside touch can close: the nested
 * builder stores a title, a message, an optional body view and two button labels with callbacks,
 * and create() inflates the dialog_custom layout and fills it from them. A null title hides the
 * whole title row, a null label hides its button, and a set message wins over a body view. Button
 * clicks are routed through ContentPositiveListener and ContentNegativeListener, which look up the
 * callback on this builder when pressed.
 */
package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

/**
 * @Class : the dialog with customView
 */

public final class ContentDialog extends Dialog {

    /**
     * Uses the same base_dialog style as CommonDialog.
     */
    public ContentDialog(Context context) {
        super(context, R.style.base_dialog);

    }


    /**
     * Setters only store fields and return the builder for chaining; one builder can create more
     * than one dialog, and all of them call the same stored callbacks.
     */
    public static final class ContentDialogBuilder {
        private Context context;

        private String title;
        private String message;

        private String positiveText;
        DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        DialogInterface.OnClickListener negativeListener;

        private View contentView;

        public ContentDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Use the default title from the string resources
         */
        public final ContentDialogBuilder setDefaultTitle() {
            // getText returns a CharSequence; the cast to String holds for a plain-text resource,
            // while a styled resource comes back as a Spanned and the cast would throw
            // ClassCastException.
            this.title = (String) context.getText(R.string.trans_own_list_dlg_header);
            return this;
        }

        /**
         * Set the content dialog's custom view
         */
        public final ContentDialogBuilder setCustomView(View v) {
            // Used only when no message is set; the view must not already have a parent, because
            // addView in create throws IllegalStateException for a child that has one.
            this.contentView = v;
            return this;
        }

        /**
         * Set the content dialog's content message
         */
        public final ContentDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public final ContentDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the content dialog title
         */
        public final ContentDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public final ContentDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the content dialog
         */
        public final ContentDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ContentDialog dialog = new ContentDialog(context);
            View layout = inflater.inflate(R.layout.dialog_custom, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (title == null) {
                // Hides the whole title row rather than just the text, so it takes no space and
                // the dialog shows only body and buttons.
                layout.findViewById(R.id.title_layout).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(com.lanvelix.cbframework.R.id.title)).setText(title);
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // Without a callback no wrapper is attached: the labelled button stays visible but
                // ignores clicks.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new ContentPositiveListener(this, dialog));
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new ContentNegativeListener(this,dialog));
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // Since neither the back key nor an outside touch closes this dialog, a button
            // callback or other code must call dismiss.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            // Width is 80% of the screen width, cast down to an int: a 720-pixel screen gives 576;
            // the height wraps the content.
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }


    }
}
