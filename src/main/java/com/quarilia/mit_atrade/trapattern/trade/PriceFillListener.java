/*
 * Fills the price box of TradeApplyFragment with the PRICE of the tapped row from saleFiveAdapter.
 * It acts only while the fragment is in limit-price mode.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/** 点击行情五档时填入该档价格 */
final class PriceFillListener implements AdapterView.OnItemClickListener {
	final TradeApplyFragment fragment;

	PriceFillListener(final TradeApplyFragment fmg) {
		fragment = fmg;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		final HashMap o = (HashMap) fragment.saleFiveAdapter.getItem(position);

		// A trimmed price of "--" marks a row without a quote and is skipped. The untrimmed text
		// is what goes into the box.
		if (fragment.isLimitPrice && !o.get("PRICE").toString().trim().equals("--")) {
			fragment.priceEdit.setText(o.get("PRICE").toString());
		}
	}

}
