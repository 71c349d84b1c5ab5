/*
 * Handles clicks on the back button of AtyEditOptional: it saves the optional codes first, then
 * runs the normal back navigation.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AtyEditOptional editActivity;

    BackClickListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onClick(View v) {
        AtyEditOptional.saveOptionalCodes(editActivity);
        editActivity.onBackPressed();
    }
}
