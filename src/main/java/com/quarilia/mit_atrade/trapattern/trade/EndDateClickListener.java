/*
 * Handles taps on the end date field of PassedOrdersFragment. It sets the owner's needsReload flag
 * so the next valid date choice reloads orders, then shows the end date picker.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;

final class EndDateClickListener implements View.OnClickListener {
    final PassedOrdersFragment owner;

    EndDateClickListener(PassedOrdersFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.needsReload = true;
        this.owner.endDatePicker.show();
    }
}
