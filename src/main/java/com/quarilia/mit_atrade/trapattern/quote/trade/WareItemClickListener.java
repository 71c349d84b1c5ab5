/*
 * Links a tapped summary row to wareSpinner. It finds the wareAdapter entries with the same
 * WAREID, moves the row highlight to the tapped view and selects the matching spinner position.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class WareItemClickListener implements AdapterView.OnItemClickListener {
    final TradeOrderFragment owner;

    WareItemClickListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Map item = (Map) owner.summaryAdapter.getItem(position);
        for (int i = 0; i < owner.wareAdapter.getCount(); i++) {
            Map wareItem = (Map) owner.wareAdapter.getItem(i);
            // The comparison uses String.equals, so a non-String WAREID in the tapped row never
            // matches. The loop does not stop at a hit, so each duplicate match repeats the work
            // and the last one decides the selection.
            if (((String) wareItem.get("WAREID")).equals(item.get("WAREID"))) {
                TradeOrderFragment.switchHighlight(owner.pageView, view);
                owner.pageView = view;
                // The flag is set before any selection change, and it is set even when the spinner
                // is already at i.
                TradeOrderFragment.setSkipPriceReset(owner);
                if (owner.wareSpinner.getSelectedItemPosition() != i)
                    owner.wareSpinner.setSelection(i, true);
            }
        }
    }
}
