/*
 * Binds per-ware holding maps to list rows, showing a sign-coloured hold profit or loss, buy and
 * sell quantities with their average prices, and two values derived from BHOLDNUM and SHOLDNUM. As
 * in the other summary adapter, convertView is not used. Each position inflates its layout once,
 * keeps it in viewCache and rebinds that same view on later calls. A key that fails
 * MapUtils.hasNonEmptyString leaves its field untouched, so the view keeps the text that position
 * showed before.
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
 * 仓单持仓汇总适配器
 * 
 */
public final class PreOrderSummaryAdapter extends BaseListAdapter {

	/**
	 * Maps each position to its row view. It is filled in getView and never cleared in this class.
	 */
	private SparseArray viewCache = new SparseArray();

	private static final class ViewHolder {
		TextView wareId; // 商品编号
		TextView holdLose; // 持仓盈亏
		TextView bHoldNum; // 买持仓量
		TextView bAvgPrice; // 买持仓均价
		TextView sHoldNum; // 卖持仓量
		TextView sAvgPrice; // 卖持仓均价
		TextView holdNum; // 持仓量
		TextView netNum; // 净持量
	}

	public PreOrderSummaryAdapter(Context context, ArrayList datas) {
		super(context, datas);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// The cache lookup takes the place of convertView recycling. The holder travels in the
		// view's tag.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			// Requires the constructor's context to be an Activity for its layout inflater.
			view = (((Activity) context).getLayoutInflater()).inflate(
					R.layout.jq_trade_pre_order_summary_list_item, null);
			viewHolder.wareId = ((TextView) view.findViewById(R.id.tv_ware_id));
			viewHolder.holdLose = ((TextView) view
					.findViewById(R.id.tv_hold_lose));
			viewHolder.bHoldNum = ((TextView) view
					.findViewById(R.id.tv_b_hold_num));
			viewHolder.bAvgPrice = ((TextView) view
					.findViewById(R.id.tv_b_avg_price));
			viewHolder.sHoldNum = ((TextView) view
					.findViewById(R.id.tv_s_hold_num));
			viewHolder.sAvgPrice = ((TextView) view
					.findViewById(R.id.tv_s_avg_price));
			viewHolder.holdNum = ((TextView) view
					.findViewById(R.id.tv_hold_num));
			viewHolder.netNum = ((TextView) view.findViewById(R.id.tv_net_num));
			view.setTag(viewHolder);
			viewCache.put(position, view);
		} else {
			view = (View) viewCache.get(position);
			viewHolder = ((ViewHolder) view.getTag());
		}
		Map<String, String> data = (Map) getItem(position);
		if (data != null) {
			// 商品编号
			if (MapUtils.hasNonEmptyString(data, "WAREID")) {
				viewHolder.wareId.setText(data.get("WAREID"));
			}
			// 持仓盈亏
			if (MapUtils.hasNonEmptyString(data, "HOLDLOSE")) {
				if (NumberUtils.parseDouble(data.get("HOLDLOSE")) < 0) {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorGreen);
				} else if (NumberUtils.parseDouble(data
						.get("HOLDLOSE")) == 0) {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorWhite);
				} else {
					viewHolder.holdLose.setTextColor(DisplayUtils.colorRed);
				}
				viewHolder.holdLose.setText(NumberUtils.formatZeroAs((data
						.get("HOLDLOSE")), 2));
			}
			// 买持仓量
			if (MapUtils.hasNonEmptyString(data, "BHOLDNUM")) {
				viewHolder.bHoldNum.setText(NumberUtils.formatZeroAs(
						data.get("BHOLDNUM"), 2));
			}
			// 买持仓均价
			if (MapUtils.hasNonEmptyString(data, "BAVGPRICE")) {
				viewHolder.bAvgPrice.setText(NumberUtils.formatZeroAs(
						data.get("BAVGPRICE"), 2));
			}
			// 卖持仓量
			if (MapUtils.hasNonEmptyString(data, "SHOLDNUM")) {
				viewHolder.sHoldNum.setText(NumberUtils.formatZeroAs(
						data.get("SHOLDNUM"), 2));
			}
			// 卖持仓均价
			if (MapUtils.hasNonEmptyString(data, "SAVGPRICE")) {
				viewHolder.sAvgPrice.setText(NumberUtils.formatZeroAs(
						(data.get("SAVGPRICE")), 2));
			}
			// 持仓量 = 买持仓量 + 卖持仓量
			if (MapUtils.hasNonEmptyString(data, "BHOLDNUM")
					&& MapUtils.hasNonEmptyString(data, "SHOLDNUM")) {
				viewHolder.holdNum.setText(NumberUtils
						.formatZeroAs(
								(ArithmeticUtils.add(NumberUtils
										.parseDouble(data
												.get("BHOLDNUM")),
										NumberUtils.parseDouble(data
												.get("SHOLDNUM"))))
										+ "", 2));
			}
			// 净持量 = 买持仓量 - 卖持仓量
			if (MapUtils.hasNonEmptyString(data, "BHOLDNUM")
					&& MapUtils.hasNonEmptyString(data, "SHOLDNUM")) {
				viewHolder.netNum.setText(NumberUtils.formatZeroAs(
						(ArithmeticUtils.subtract(NumberUtils
								.parseDouble(data.get("BHOLDNUM")),
								NumberUtils.parseDouble(data
										.get("SHOLDNUM"))))
								+ "", 2));
			}
		}
		return view;
	}
}
