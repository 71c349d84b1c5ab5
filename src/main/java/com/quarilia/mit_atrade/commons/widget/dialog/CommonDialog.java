/*
 * Builds a centered, themed dialog from a fixed layout: the nested builder collects a title, a
 * message and up to two button labels with callbacks through chained setters, and create(Boolean)
 * inflates the layout and fills it from whatever was set. A button whose label is null is hidden,
 * and a button with a label but no callback is shown without a click handler. Clicks go through
 * CommonPositiveListener and CommonNegativeListener, which read the callback from this builder
 * when the button is pressed. Each create call makes a new dialog but does not show it.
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
 * @Class : default Dialog
 */

public final class CommonDialog extends Dialog {


    /**
     * The base_dialog style is applied here, so every dialog made through the builder carries that
     * theme.
     */
    public CommonDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    /**
     * Setters only store values; nothing is checked until create, and the callbacks stay on the
     * builder, so all dialogs created from one builder share them.
     */
    public static final class CommonDialogBuilder {

        private Context context;

        private String title;
        private String message;

        private String positiveText;
        /**
         * Package-private rather than private so the click wrappers in this package can read it at
         * click time.
         */
        DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        DialogInterface.OnClickListener negativeListener;

        private View contentView;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * In create a non-null message is written to the message view; if it is null the layout's
         * own body text is left as it is.
         */
        public final CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public final CommonDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public final CommonDialog create(Boolean isCancel) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context);
            View layout = inflater.inflate(R.layout.common_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (title != null) {
                // The title view is made visible only here, so with no title it keeps whatever
                // visibility the layout gives it.
                layout.findViewById(R.id.common_dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.common_dialog_title)).setText(title);
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.common_dialog_positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.common_dialog_positiveButton))
                            .setOnClickListener(new CommonPositiveListener(this, dialog));
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.common_dialog_positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.common_dialog_negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.common_dialog_negativeButton))
                            .setOnClickListener(new CommonNegativeListener(this, dialog));
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.common_dialog_negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.common_dialog_content_view)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.common_dialog_content_view)).addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // isCancel is unboxed here, so passing null throws a NullPointerException; true lets
            // the back key cancel the dialog, while an outside touch never does because of the
            // next line.
            dialog.setCancelable(isCancel);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

            // Width is 80% of the screen width, truncated by the int cast: a 1080-pixel screen
            // gives 864, a 1079-pixel one gives 863.2, stored as 863; the height follows the
            // content.
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        /**
         * set the custom title
         */
        public final CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public final CommonDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }
    }
}
