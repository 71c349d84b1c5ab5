/*
 * Click listener held by QueryResultFragment; its handler only reads the clicked view's id and
 * changes no state.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final QueryResultFragment owner;
    
    EmptyClickListener(QueryResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        view.getId();
    }
}
