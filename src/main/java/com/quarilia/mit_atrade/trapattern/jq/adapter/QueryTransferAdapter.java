/*
 * Binds rows of a transfer-deal query using convertView recycling with a ViewHolder tag. Each row
 * shows the flat number, the ware id, a direction label and colour taken from FLAGBS, and the
 * S_TIME, buy and sell prices, flat quantity and flat profit or loss. The last five go through
 * DisplayUtils.setFormattedText, which takes a display type and a format constant. All fields are
 * set on every bind, so recycled rows show only their current item.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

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
 * 
 * @Description : (转让成交查询页Adapter)
 */
public final class QueryTransferAdapter extends BaseListAdapter {

	/**
	 * Supplies the layout inflater and the colour resources.
	 */
	private Activity activity;

	private final class ViewHolder {
		TextView flatNo;
		TextView sTime;
		TextView wareId;
		TextView flagBs;
		TextView bPrice;
		TextView sPrice;
		TextView flatNum;
		TextView flatLose;
	}

	public QueryTransferAdapter(Activity paramActivity, ArrayList paramList) {
		super(paramActivity, paramList);

		activity = paramActivity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new layout and holder are created only when there is no recycled view to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.jq_trade_query_transfer_item, null);

			viewHolder.flatNo = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_flatno_tv);
			viewHolder.sTime = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_stime_tv);
			viewHolder.wareId = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_wareid_tv);
			viewHolder.flagBs = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_flagbs_tv);
			viewHolder.bPrice = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_bprice_tv);
			viewHolder.sPrice = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_sprice_tv);
			viewHolder.flatNum = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_flatnum_tv);
			viewHolder.flatLose = (TextView) convertView
					.findViewById(R.id.trade_query_transfer_flatlose_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row map must contain a FLAGBS string, because it is dereferenced below.
		Map data = (Map) items.get(position);

		viewHolder.flatNo.setText((String) data.get("FLATNO"));
		viewHolder.wareId.setText((String) data.get("WAREID"));
		// FLAGBS "B" gives 卖订->买转 and green text further down; any other value gives 买订->卖转 in
		// red.
		viewHolder.flagBs.setText(((String) data.get("FLAGBS"))
				.equals("B") ? "卖订->买转" : "买订->卖转");
		DisplayUtils.setFormattedText(viewHolder.sTime, DisplayUtils.TYPE_GRAY,
				(String) data.get("S_TIME"),
				DisplayUtils.FORMAT_TIME);
		DisplayUtils.setFormattedText(viewHolder.bPrice,
				DisplayUtils.TYPE_WHITE,
				(String) data.get("B_PRICE"),
				DisplayUtils.FORMAT_AMOUNT);
		DisplayUtils.setFormattedText(viewHolder.sPrice,
				DisplayUtils.TYPE_WHITE,
				(String) data.get("S_PRICE"),
				DisplayUtils.FORMAT_AMOUNT);
		// Quantity uses the highlight display type and profit or loss uses the signed type; both
		// use amount formatting.
		DisplayUtils.setFormattedText(viewHolder.flatNum,
				DisplayUtils.TYPE_HIGHLIGHT, (String) data
						.get("FLATNUM"), DisplayUtils.FORMAT_AMOUNT);
		DisplayUtils.setFormattedText(viewHolder.flatLose,
				DisplayUtils.TYPE_SIGNED, (String) data
						.get("FLATLOSE"), DisplayUtils.FORMAT_AMOUNT);
		if (((String) data.get("FLAGBS")).equals("B")) {
			viewHolder.flagBs.setTextColor(activity.getResources().getColor(
					R.color.green));
		} else {
			viewHolder.flagBs.setTextColor(activity.getResources().getColor(
					R.color.red));
		}
		return convertView;
	}

}
