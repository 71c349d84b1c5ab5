package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Confirm dialog button click event
 */

final class ContentPositiveListener implements View.OnClickListener {

    final ContentDialog dialog;
    final ContentDialog.ContentDialogBuilder builder;

    ContentPositiveListener(ContentDialog.ContentDialogBuilder builder, ContentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // BUTTON1 has the same value as BUTTON_POSITIVE. The callback is read from the builder at
        // click time and must be non-null.
        this.builder.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
    }
}
