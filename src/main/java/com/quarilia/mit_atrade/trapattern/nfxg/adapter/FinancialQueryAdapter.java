/*
 * Shows read-only rows, each with date, code, quantity, price, day count, rate, amount and a
 * status mapped from a one-letter STATE code. It caches one view per position in a SparseArray and
 * ignores convertView. A position is therefore inflated once, and its ViewHolder, stored as the
 * view tag, is rebound on every later call. No Handler or click handling is involved.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class FinancialQueryAdapter extends BaseListAdapter {

	/**
	 * Grows by one view for each distinct position shown and is never cleared here.
	 */
	private SparseArray views = new SparseArray();

	public FinancialQueryAdapter(Context context, ArrayList ayItems) {
		super(context, ayItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View parentView;

		if (views.get(position) == null) {
			holder = new ViewHolder();
			parentView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_financial_query_list_item, null);
			holder.fDate = (TextView) parentView.findViewById(R.id.tv_f_date);
			holder.wareId = (TextView) parentView.findViewById(R.id.tv_ware_id);
			holder.num = (TextView) parentView.findViewById(R.id.tv_num);
			holder.price = (TextView) parentView.findViewById(R.id.tv_price);
			holder.zuLinDays = (TextView) parentView
					.findViewById(R.id.tv_zu_lin_days);
			holder.shouYiRate = (TextView) parentView
					.findViewById(R.id.tv_shou_yi_rate);
			holder.shouYiMoney = (TextView) parentView
					.findViewById(R.id.tv_shou_yi_money);
			holder.state = (TextView) parentView.findViewById(R.id.tv_state);
			parentView.setTag(holder);
			views.put(position, parentView);
		} else {
			parentView = (View) views.get(position);
			holder = (ViewHolder) parentView.getTag();
		}

		Map map = (Map) this.getItem(position);
		if (map != null) {
			if (MapUtils.hasNonEmptyString(map, "FDATE")) {
				holder.fDate.setText((CharSequence) map.get("FDATE"));
			}
			if (MapUtils.hasNonEmptyString(map, "WAREID")) {
				holder.wareId.setText((CharSequence) map.get("WAREID"));
			}
			// NUM, PRICE and SHOUYIMONEY are cast to String and passed to NumberUtils.formatZeroAs
			// with 2.
			if (MapUtils.hasNonEmptyString(map, "NUM")) {
				holder.num.setText(NumberUtils.formatZeroAs(
						(String) map.get("NUM"), 2));
			}
			if (MapUtils.hasNonEmptyString(map, "PRICE")) {
				holder.price.setText(NumberUtils.formatZeroAs(
						(String) map.get("PRICE"), 2));
			}
			if (MapUtils.hasNonEmptyString(map, "ZULINDAYS")) {
				holder.zuLinDays.setText((CharSequence) map.get("ZULINDAYS"));
			}
			// The rate goes through formatAmountZeroAs with an extra true flag, and the percent
			// sign is then added by reading the text back; if that call returns "3.50", the field
			// shows "3.50%".
			if (MapUtils.hasNonEmptyString(map, "SHOUYIRATE")) {
				holder.shouYiRate.setText(NumberUtils.formatAmountZeroAs(
						(String) map.get("SHOUYIRATE"), 2, true));
				holder.shouYiRate.setText(holder.shouYiRate.getText() + "%");
			}
			if (MapUtils.hasNonEmptyString(map, "SHOUYIMONEY")) {
				holder.shouYiMoney.setText(NumberUtils.formatZeroAs(
						(String) map.get("SHOUYIMONEY"), 2));
			}
			// Codes outside A to E leave the status text unchanged; for example, STATE "C" shows
			// 已否决 and STATE "E" shows 已终止.
			if (MapUtils.hasNonEmptyString(map, "STATE")) {
				if ("A".equals(map.get("STATE"))) {
					holder.state.setText("待审核");
				} else if ("B".equals(map.get("STATE"))) {
					holder.state.setText("已审核");
				} else if ("C".equals(map.get("STATE"))) {
					holder.state.setText("已否决");
				} else if ("D".equals(map.get("STATE"))) {
					holder.state.setText("终止申请");
				} else if ("E".equals(map.get("STATE"))) {
					holder.state.setText("已终止");
				}
			}
		}
		return parentView;
	}

	private static final class ViewHolder {
		TextView fDate;
		TextView wareId;
		TextView num;
		TextView price;
		TextView zuLinDays;
		TextView shouYiRate;
		TextView shouYiMoney;
		TextView state;
	}

}
