/*
 * Works like PriceItemClickListener but for the buy depth list: with price mode on, a tapped row's
 * PRICE is copied into the price field unless it reads "--".
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class SecondPriceItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BuySaleTradeFragment outer;

    SecondPriceItemClickListener(BuySaleTradeFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        HashMap rows = (HashMap) outer.buyDepthAdapter.getItem(position);
        // trim() makes "--" match even with padding around it; the text is then copied as it
        // stands.
        if (outer.priceMode && !rows.get("PRICE").toString().trim().equals("--")) {
            outer.priceEdit.setText(rows.get("PRICE").toString());
        }
    }
}
