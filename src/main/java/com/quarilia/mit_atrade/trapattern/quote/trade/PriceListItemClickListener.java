/*
 * Fills priceInput with the PRICE of a tapped row taken from sellRowAdapter, but only while
 * priceMode is on.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class PriceListItemClickListener implements AdapterView.OnItemClickListener {
    final TradeOrderFragment owner;

    PriceListItemClickListener(TradeOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        HashMap item = (HashMap) owner.sellRowAdapter.getItem(position);
        // Rows whose PRICE trims to "--" are skipped. Otherwise the untrimmed text is copied, so "
        // 12.5" keeps its leading space.
        if ((owner.priceMode) && (!item.get("PRICE").toString().trim().equals("--")))
            owner.priceInput.setText(item.get("PRICE").toString());
    }
}
