/*
 * Builds one list row per holding-summary map, showing ware id, average buy and sell prices, buy
 * and sell hold quantities, a combined bail amount and a colour-coded hold profit or loss. Rows
 * are not recycled through convertView. Instead, getView inflates a layout the first time a
 * position is requested and stores that view in viewCache, so later calls for the same position
 * rebind the same view. Each field is written only when its key passes MapUtils.hasNonEmptyString,
 * so a skipped field keeps whatever text that position's view showed before.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * @Description (持仓汇总信息展示列表适配器)
 */
public final class OrderSummaryAdapter extends BaseListAdapter {

	/**
	 * Maps each list position to the row view built for it. Entries are never removed in this
	 * class, so the cache grows to cover every position that has been shown.
	 */
	private SparseArray viewCache = new SparseArray();

	/**
	 * Holds the row's text views, found once when the layout is inflated and stored as the view's
	 * tag so later binds skip findViewById.
	 */
	private static final class ViewHolder {
		TextView wareId;
		TextView wareName;
		TextView buyAvgPrice;
		TextView bHoldNum;
		TextView saleAvgPrice;
		TextView sHoldNum;
		TextView bailMoney;
		TextView holdLose;
	}

	public OrderSummaryAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// convertView is ignored; the cache alone decides whether to inflate, so each position
		// keeps its own view.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			// The context passed to the constructor must be an Activity, because its layout
			// inflater is used here.
			view = (((Activity) context).getLayoutInflater()).inflate(
					R.layout.jq_trade_order_summary_list_item, null);
			viewHolder.wareId = ((TextView) view
					.findViewById(R.id.tv_ware_id));
			viewHolder.wareName = ((TextView) view
					.findViewById(R.id.tv_ware_name));
			viewHolder.buyAvgPrice = ((TextView) view
					.findViewById(R.id.tv_buy_avg_price));
			viewHolder.bHoldNum = ((TextView) view
					.findViewById(R.id.tv_b_hold_num));
			viewHolder.saleAvgPrice = ((TextView) view
					.findViewById(R.id.tv_sale_avg_price));
			viewHolder.sHoldNum = ((TextView) view
					.findViewById(R.id.tv_s_hold_num));
			viewHolder.bailMoney = ((TextView) view
					.findViewById(R.id.tv_bail_money));
			viewHolder.holdLose = ((TextView) view
					.findViewById(R.id.tv_hold_lose));
			view.setTag(viewHolder);
			viewCache.put(position, view);
		} else {
			view = (View) viewCache.get(position);
			viewHolder = ((ViewHolder) view.getTag());
		}
		Map<String, String> data = (Map) getItem(position);
		if (data != null) {
			if (MapUtils.hasNonEmptyString(data, "WAREID")) {
				viewHolder.wareId.setText(data.get("WAREID"));
			}
			// The name view is cleared on every bind and is never filled from the data.
			viewHolder.wareName.setText("");
			if (MapUtils.hasNonEmptyString(data, "BAVGPRICE")) {
				viewHolder.buyAvgPrice.setText(NumberUtils.formatZeroAs(
						data.get("BAVGPRICE"), 2));
			}
			if (MapUtils.hasNonEmptyString(data, "BHOLDNUM")) {
				viewHolder.bHoldNum.setText(NumberUtils.formatZeroAs(
						data.get("BHOLDNUM"), 2));
			}
			if (MapUtils.hasNonEmptyString(data, "SAVGPRICE")) {
				viewHolder.saleAvgPrice.setText(NumberUtils.formatZeroAs(
						(data.get("SAVGPRICE")), 2));
			}
			if (MapUtils.hasNonEmptyString(data, "SHOLDNUM")) {
				viewHolder.sHoldNum.setText(NumberUtils.formatZeroAs(
						(data.get("SHOLDNUM")), 2));
			}
			// Both bail keys must pass the check; if either fails, the bail text stays as it was.
			// The two parsed values go through ArithmeticUtils.add, the result becomes a string
			// via + "" and is then formatted to 2 places.
			if (MapUtils.hasNonEmptyString(data, "BBAILMONEY")
					&& MapUtils.hasNonEmptyString(data,
							"SBAILMONEY")) {
				viewHolder.bailMoney.setText(NumberUtils.formatZeroAs((ArithmeticUtils
						.add(NumberUtils.parseDouble(data
								.get("BBAILMONEY")), NumberUtils
								.parseDouble(data.get("SBAILMONEY")))
						+ ""), 2));
			}

			// The colour follows the sign of the parsed value: "-12.5" gives green, "0" white, "3"
			// red. The text itself is the formatted raw string.
			if (MapUtils.hasNonEmptyString(data, "HOLDLOSE")) {
				if (NumberUtils.parseDouble(data.get("HOLDLOSE")) < 0) {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorGreen);
				} else if (NumberUtils.parseDouble(data
						.get("HOLDLOSE"))==0) {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorWhite);
				} else {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorRed);
				}
				viewHolder.holdLose.setText(NumberUtils.formatZeroAs((data
						.get("HOLDLOSE")), 2));
			}
		}
		return view;
	}
}
