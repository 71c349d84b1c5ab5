package com.quarilia.mit_atrade.commons.widget.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @Class : Cancel the dialog button's event
 */

final class ContentNegativeListener implements View.OnClickListener {

    final ContentDialog dialog;
    final ContentDialog.ContentDialogBuilder builder;

    ContentNegativeListener(ContentDialog.ContentDialogBuilder builder, ContentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // BUTTON2 has the same value as BUTTON_NEGATIVE. The callback is read from the builder at
        // click time and must be non-null.
        this.builder.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
    }
}
