/*
 * Builds a fixed-size, non-cancelable dialog with the Dialog style: the nested builder stores a
 * title, a body view and two button labels with callbacks, and create() inflates custom_dialog and
 * fills it. A null label hides its button; callbacks are reached through CustomPositiveListener
 * and CustomNegativeListener, which read them from this builder on each click. Unlike CommonDialog
 * and ContentDialog, it sizes both the width and the height from the screen rather than wrapping
 * the content.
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

/**
 * @Class : the custom dialog
 */

public final class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // Uses the Dialog style rather than base_dialog.
        super(context, R.style.Dialog);

    }

    /**
     * Setters store values only; one builder can create several dialogs that share its callbacks.
     */
    public static final class CustomDialogBuilder {

        private Context context;

        private String title;
        private String message;

        private String positiveText;
        DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        DialogInterface.OnClickListener negativeListener;

        private View contentView;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Set the custom Dialog's custom view
         */
        public final CustomDialogBuilder setCustomView(View v) {
            // In create the view is placed in the content container, replacing that container's
            // existing children; it must not already have a parent.
            this.contentView = v;
            return this;
        }

        /**
         * Set the custom Dialog's title
         */
        public final CustomDialogBuilder setTitle(String title) {
            // The title is written in create even when null; TextView shows null as empty text, so
            // the title row is never hidden.
            this.title = title;

            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public final CustomDialogBuilder setPositiveButton(String positiveText,
                                                           DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public final CustomDialogBuilder setNegativeButton(String negativeText,
                                                           DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        /**
         * Create a custom Dialog
         */
        public final CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context);
            // The layout is inflated without a parent, so its root layout attributes are ignored
            // and the window size is set explicitly below.
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(com.lanvelix.cbframework.R.id.title)).setText(title);

            // set the confirm button

            if (positiveText != null) {

                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // A labelled button without a callback stays visible but has no click handler.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new CustomPositiveListener(this, dialog));
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new CustomNegativeListener(this, dialog));

                }
            } else {
                // if no cancel button just set the visibility to GONE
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
            // The back key and outside touches are both disabled, so only code such as a button
            // callback can dismiss it.
            dialog.setCancelable(false);

            // Both sides come from the screen and are truncated by the casts: on a 1080 by 1920
            // screen the window is 864 by 1152 pixels, whatever the content size.
            dialog.getWindow().setLayout((int) (ScreenUtil.getScreenWidth() * 0.8),
                    (int) (ScreenUtil.getScreenHeight() * 0.6));
            return dialog;
        }
    }
}
