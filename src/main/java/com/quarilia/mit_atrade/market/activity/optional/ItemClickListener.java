/*
 * Taps on rows of the edit list trigger no action here; the class only keeps a reference to the
 * edit activity.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final AtyEditOptional editActivity;

    ItemClickListener(AtyEditOptional editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
