/*
 * Long-press handler for rows of the edit list that performs no action of its own.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AtyEditOptional editActivity;

    ItemLongClickListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Returning true marks the long press as consumed, so the list does not also deliver a
        // regular item click for it.
        return true;
    }
}
