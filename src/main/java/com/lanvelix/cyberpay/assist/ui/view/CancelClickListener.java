/*
 * Click listener that cancels the dialog it was built with; QueryLimitMoneyDialog attaches it to
 * its OK button.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final QueryLimitMoneyDialog dialog;

    CancelClickListener(QueryLimitMoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
