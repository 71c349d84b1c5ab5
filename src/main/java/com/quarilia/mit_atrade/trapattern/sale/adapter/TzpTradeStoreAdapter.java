/*
 * Binds rows of ware records (id, name, quantities, prices, HOLDLOSS, MARKETVAL) using ListView
 * recycling instead of a position cache. A null convertView is inflated and given a holder;
 * otherwise the recycled view's holder is reused. Each bind reads the map straight from items.
 * When the map has more than three entries, all eight fields are written through DisplayUtils
 * without per-key checks.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("rawtypes")
public final class TzpTradeStoreAdapter extends BaseListAdapter {

	/**
	 * Holds the eight TextViews of one recycled row.
	 */
	private static final class StoreViewHolder {

		TextView code;
		TextView name;
		TextView quotient;
		TextView sellNum;
		TextView cost;
		TextView price;
		TextView profit;
		TextView marketValue;
	}

	public TzpTradeStoreAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreViewHolder storeViewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and tagged;
		// otherwise the tag set here earlier is read back.
		if (convertView == null) {
			storeViewHolder = new StoreViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.tzp_trade_store_item, null);
			storeViewHolder.code = (TextView) convertView
					.findViewById(R.id.txtCode);
			storeViewHolder.name = (TextView) convertView
					.findViewById(R.id.txtName);
			storeViewHolder.quotient = (TextView) convertView
					.findViewById(R.id.txtQuotient);
			storeViewHolder.sellNum = (TextView) convertView
					.findViewById(R.id.txtSellNum);
			storeViewHolder.cost = (TextView) convertView
					.findViewById(R.id.txtCost);
			storeViewHolder.price = (TextView) convertView
					.findViewById(R.id.txtPrice);
			storeViewHolder.profit = (TextView) convertView
					.findViewById(R.id.txtProfit);
			storeViewHolder.marketValue = (TextView) convertView
					.findViewById(R.id.txtMarketValue);
			convertView.setTag(storeViewHolder);
		} else {
			storeViewHolder = (StoreViewHolder) convertView.getTag();
		}

		// Reads items directly instead of calling getItem, so position must lie within the bounds
		// of items.
		Map<String, String> map = (Map<String, String>) this.items.get(position);

		// Maps with three or fewer entries are not written at all, so the view keeps whatever
		// texts it already held.
		if (map != null && map.size() > 3) {
			DisplayUtils.setFormattedText(storeViewHolder.code,
					DisplayUtils.TYPE_WHITE, map.get("WAREID"),
					DisplayUtils.FORMAT_PLAIN);

			DisplayUtils.setFormattedText(storeViewHolder.name,
					DisplayUtils.TYPE_WHITE, map.get("WARENAME"),
					DisplayUtils.FORMAT_PLAIN);

			DisplayUtils.setFormattedText(storeViewHolder.quotient,
					DisplayUtils.TYPE_WHITE, map.get("WAREREMAIN"),
					DisplayUtils.FORMAT_AMOUNT);

			// Sell quantity (CANSNUM) uses TYPE_HIGHLIGHT and profit (HOLDLOSS) uses TYPE_SIGNED.
			// Every other field is white, with id and name in FORMAT_PLAIN and the rest in
			// FORMAT_AMOUNT.
			DisplayUtils.setFormattedText(storeViewHolder.sellNum,
					DisplayUtils.TYPE_HIGHLIGHT, map.get("CANSNUM"),
					DisplayUtils.FORMAT_AMOUNT);

			DisplayUtils.setFormattedText(storeViewHolder.cost,
					DisplayUtils.TYPE_WHITE, map.get("COSTPRICE"),
					DisplayUtils.FORMAT_AMOUNT);

			DisplayUtils.setFormattedText(storeViewHolder.price,
					DisplayUtils.TYPE_WHITE, map.get("NEWPRICE"),
					DisplayUtils.FORMAT_AMOUNT);

			DisplayUtils.setFormattedText(storeViewHolder.profit,
					DisplayUtils.TYPE_SIGNED, map.get("HOLDLOSS"),
					DisplayUtils.FORMAT_AMOUNT);

			DisplayUtils.setFormattedText(storeViewHolder.marketValue,
					DisplayUtils.TYPE_WHITE, map.get("MARKETVAL"),
					DisplayUtils.FORMAT_AMOUNT);
		}

		return convertView;
	}

}
