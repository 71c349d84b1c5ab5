/*
 * Click handler that passes one OwnListAdapter row's data map to the hosting activity's
 * showSellPage.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.conditionorder.trade.XGAtyFragmentTransaction;

import java.util.Map;

final class SellClickListener implements View.OnClickListener {

    final OwnListAdapter adapter;
    private final Map data;

    SellClickListener(OwnListAdapter adapter, Map data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        // The adapter's context must be an XGAtyFragmentTransaction, or this cast throws
        // ClassCastException.
        XGAtyFragmentTransaction activity = (XGAtyFragmentTransaction) adapter.context;
        activity.showSellPage(data);
    }
}
