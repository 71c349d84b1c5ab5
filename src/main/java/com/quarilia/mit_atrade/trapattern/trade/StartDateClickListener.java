/*
 * Handles taps on the start date field: it marks PassedOrdersFragment as needing a reload, then
 * shows its start date picker.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

final class StartDateClickListener implements View.OnClickListener {
    final PassedOrdersFragment owner;

    StartDateClickListener(PassedOrdersFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.needsReload = true;
        this.owner.startDatePicker.show();
    }
}
