/*
 * Handles a tap on a row in the order summary list by finding the ware-spinner entry with the same
 * WAREID. On a match, it highlights the tapped row, records it as lastSelectedView, notifies the
 * fragment through onWareSelected, and moves the spinner to that entry if it is not already
 * selected.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class WareItemClickListener implements AdapterView.OnItemClickListener {
    final BuySellFragment owner;

    WareItemClickListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map data = (Map) owner.orderSummaryAdapter.getItem(position);
        for (int i = 0; i < owner.wareAdapter.getCount(); ++i) {
            Map spinnerData = (Map) owner.wareAdapter.getItem(i);
            // The loop does not stop at the first match, so every spinner entry with that WAREID
            // repeats these steps.
            if (((String) spinnerData.get("WAREID")).equals(data.get("WAREID"))) {
                BuySellFragment.highlightSelectedItem(owner.lastSelectedView, view);
                owner.lastSelectedView = view;
                BuySellFragment.onWareSelected(owner);
                if (owner.wareSpinner.getSelectedItemPosition() != i) {
                    owner.wareSpinner.setSelection(i, true);
                }
            }
        }
    }
}
