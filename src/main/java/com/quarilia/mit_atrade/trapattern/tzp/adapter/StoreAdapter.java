/*
 * Builds each row of the holdings list from a map of string fields and reuses recycled rows
 * through a ViewHolder tag. Eight columns are filled through DisplayUtils.setFormattedText:
 * WAREID, WARENAME, WAREREMAIN, CANSNUM, COSTPRICE, NEWPRICE, BSFLOAT and MARKETVAL. WAREREMAIN
 * and CANSNUM use the highlight style, and BSFLOAT uses the signed style.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 库存适配器
 */
public final class StoreAdapter extends BaseListAdapter {

	/**
	 * Caches the eight TextViews of a row so that a recycled view skips findViewById.
	 */
	private static final class ViewHolder {
		TextView code, name, quotient, sellNum, cost, price, profit, marketValue;
	}

	public StoreAdapter(final Activity activity, final ArrayList items) {
		super(activity, items);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null map returns the row with whatever text it showed in its previous use.
		Map<String, String> item = (Map) items.get(position);

		// With no convertView a row is inflated and its holder saved as the tag. A recycled row
		// gives its holder back through getTag.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores the layout parameters of the row's root
			// element.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_store_item, null);
			holder.code = (TextView) view.findViewById(R.id.txtCode);
			holder.name = (TextView) view.findViewById(R.id.txtName);
			holder.quotient = (TextView) view.findViewById(R.id.txtQuotient);
			holder.sellNum = (TextView) view.findViewById(R.id.txtSellNum);
			holder.cost = (TextView) view.findViewById(R.id.txtCost);
			holder.price = (TextView) view.findViewById(R.id.txtPrice);
			holder.profit = (TextView) view.findViewById(R.id.txtProfit);
			holder.marketValue = (TextView) view.findViewById(R.id.txtMarketValue);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (item == null) {
			return view;
		}

		// 数据填充
		DisplayUtils.setFormattedText(holder.code, DisplayUtils.TYPE_WHITE, item.get("WAREID"), DisplayUtils.FORMAT_PLAIN);
		DisplayUtils.setFormattedText(holder.name, DisplayUtils.TYPE_GRAY, item.get("WARENAME"), DisplayUtils.FORMAT_PLAIN);
		// The quotient column shows WAREREMAIN, and the sell-number column next to it shows
		// CANSNUM.
		DisplayUtils.setFormattedText(holder.quotient, DisplayUtils.TYPE_HIGHLIGHT, item.get("WAREREMAIN"), DisplayUtils.FORMAT_AMOUNT);
		// CANSNUM, NEWPRICE and BSFLOAT are also the keys that the sell-number, price and float
		// toggle listeners sort by.
		DisplayUtils.setFormattedText(holder.sellNum, DisplayUtils.TYPE_HIGHLIGHT, item.get("CANSNUM"), DisplayUtils.FORMAT_AMOUNT);
		DisplayUtils.setFormattedText(holder.cost, DisplayUtils.TYPE_WHITE, item.get("COSTPRICE"), DisplayUtils.FORMAT_AMOUNT);
		DisplayUtils.setFormattedText(holder.price, DisplayUtils.TYPE_WHITE, item.get("NEWPRICE"), DisplayUtils.FORMAT_AMOUNT);
		DisplayUtils.setFormattedText(holder.profit, DisplayUtils.TYPE_SIGNED, item.get("BSFLOAT"), DisplayUtils.FORMAT_AMOUNT); // 盈亏，显示为有色字体
		DisplayUtils.setFormattedText(holder.marketValue, DisplayUtils.TYPE_WHITE, item.get("MARKETVAL"), DisplayUtils.FORMAT_AMOUNT);

		return view;
	}
}
