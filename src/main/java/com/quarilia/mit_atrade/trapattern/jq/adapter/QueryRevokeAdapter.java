/*
 * Binds rows of a revocable-order query using standard convertView recycling, with a ViewHolder
 * kept in each view's tag. Each row shows the order number, the ware id, a buy/sell label built
 * from BUYORSAL and OPENFLAT, the price or a market-price label, the quantity, and the TIME value
 * in two views that use different display types. Every field is set on each bind, so a recycled
 * row carries nothing over from its previous item. Each row map must hold string values for
 * BUYORSAL and OPENFLAT, because both are dereferenced directly.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * @Description :(可撤委托查询页适配器)
 */
public final class QueryRevokeAdapter extends BaseListAdapter {
	/**
	 * Kept alongside the base-class context so that the inflater and colour resources come from
	 * the Activity.
	 */
	private Activity activity;

	private final class ViewHolder {
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView buyOrSal;
		TextView trustPrice;
		TextView trustNum;
		TextView timeTwo;
	}

	public QueryRevokeAdapter(Activity paramActivity, ArrayList paramList) {
		super(paramActivity, paramList);

		activity = paramActivity;
	}

	/**
	 * Writes the row's TIME value into the given view with time formatting; type selects the
	 * DisplayUtils display style.
	 */
	private static void bindTime(TextView time, Map data, int type) {
		DisplayUtils.setFormattedText(time, type, (String) data
				.get("TIME"), DisplayUtils.FORMAT_TIME);
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup viewgroup) {
		ViewHolder viewHolder;
		Map data;
		// Inflates only when the list supplies no recycled view; otherwise the holder comes from
		// the recycled view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.jq_trade_query_revoke_item, null);
			viewHolder.orderNo = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_orderno_tv);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_time_tv);
			viewHolder.wareId = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_wareid_tv);
			viewHolder.buyOrSal = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_buyorsal_tv);
			viewHolder.trustPrice = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_trustprice_tv);
			viewHolder.trustNum = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_trustnum_tv);
			viewHolder.timeTwo = (TextView) convertView
					.findViewById(R.id.trade_query_revoke_time_two_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the base class's items list directly by position.
		data = (Map) items.get(position);
		viewHolder.orderNo.setText((String) data.get("ORDERNO"));
		viewHolder.wareId.setText((String) data.get("WAREID"));
		// BUYORSAL "B" selects the buy labels and any other value selects the sell labels.
		// OPENFLAT then picks the suffix: "A" gives 买订/卖订, "B" gives 买转/卖转, "E" gives 买转今/卖转今, and
		// anything else gives plain 买/卖. For example, "S" with "E" shows 卖转今.
		viewHolder.buyOrSal
				.setText(((String) data.get("BUYORSAL")).equals("B") ? (((String) data
						.get("OPENFLAT")).equals("A") ? "买订"
						: ((String) data.get("OPENFLAT")).equals("B") ? "买转"
								: ((String) data.get("OPENFLAT"))
										.equals("E") ? "买转今" : "买")
						: (((String) data.get("OPENFLAT")).equals("A") ? "卖订"
								: ((String) data.get("OPENFLAT"))
										.equals("B") ? "卖转"
										: ((String) data
												.get("OPENFLAT"))
												.equals("E") ? "卖转今" : "卖"));
		// TRUSTPRICE is formatted to scale 2. Only when that text equals exactly "0" is the
		// market-price label shown instead; formatScale is called twice.
		viewHolder.trustPrice
				.setText("0".equals(NumberUtils.formatScale((String) data
						.get("TRUSTPRICE"), 2)) ? "市价"
						: NumberUtils.formatScale((String) data
								.get("TRUSTPRICE"), 2));
		viewHolder.trustNum.setText((String) data.get("TRUSTNUM"));
		bindTime(viewHolder.time, data, DisplayUtils.TYPE_GRAY);
		bindTime(viewHolder.timeTwo, data, DisplayUtils.TYPE_WHITE);
		// The text colour is red for "B" and green for any other value, matching the label split
		// above.
		if (((String) data.get("BUYORSAL")).equals("B")) {
			viewHolder.buyOrSal.setTextColor(activity.getResources().getColor(
					R.color.red));
		} else {
			viewHolder.buyOrSal.setTextColor(activity.getResources().getColor(
					R.color.green));
		}
		return convertView;
	}
}
