/*
 * Counterpart of the sell-side listener that reads buyDepthAdapter rows. In limit-price mode, a
 * tapped row's price is copied into the order price field unless its trimmed text is "--" or
 * parses to zero; the text copied is untrimmed.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.HashMap;

final class SecondPriceListItemClickListener implements AdapterView.OnItemClickListener {
    final BuySellFragment owner;

    SecondPriceListItemClickListener(BuySellFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap data = (HashMap) owner.buyDepthAdapter.getItem(position);
        if (!owner.limitPriceMode
                || "--".equals(data.get("PRICE").toString().trim())
                || NumberUtils.parseDouble(data.get("PRICE").toString().trim()).doubleValue() == 0.0) {
            return;
        }

        owner.priceEdit.setText(data.get("PRICE").toString());
    }
}
