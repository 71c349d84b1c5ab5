/*
 * Renders order query results, each a Map of strings, into jq_trade_query_agent_item rows using
 * the recycled convertView with a ViewHolder tag. Coded fields are mapped to display text:
 * BUYORSAL with OPENFLAT gives the direction label, a TRUSTPRICE of zero gives 市价, and STATE gives
 * a status word. There are no empty-key guards, so every row must carry BUYORSAL, OPENFLAT and
 * STATE as non-null Strings or the casts and equals calls throw.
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
 * 委托查询列表适配器
 */
public final class TradeQueryAgentAdapter extends BaseListAdapter {
	/**
	 * Kept as an Activity so the inflater and colour resources need no cast.
	 */
	private Activity activity;

	public TradeQueryAgentAdapter(Activity context, ArrayList list) {
		super(context, list);
		this.activity = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.jq_trade_query_agent_item, null);
			holder.orderNoTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_orderno_tv);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_time_tv);
			holder.wareIdTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_wareid_tv);
			holder.buyOrSalTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_buyorsal_tv);
			holder.trustPriceTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_trustprice_tv);
			holder.trustNumTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_trustnum_tv);
			holder.stateTv = (TextView) convertView
					.findViewById(R.id.trade_query_agent_state_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads items directly rather than through getItem, so position must be a valid index of
		// the list.
		Map map = (Map) items.get(position);
		holder.orderNoTv.setText((CharSequence) map.get("ORDERNO"));
		holder.wareIdTv.setText((CharSequence) map.get("WAREID"));
		// Any BUYORSAL other than B falls to the 卖 branch. OPENFLAT A, B and E pick the 订, 转 and
		// 转今 forms, and any other code picks 定转; for example, S with B gives 卖转.
		holder.buyOrSalTv.setText(((String) map.get("BUYORSAL")).equals("B") ? (((String) map
				.get("OPENFLAT")).equals("A") ? "买订" : ((String) map
				.get("OPENFLAT")).equals("B") ? "买转" : ((String) map
				.get("OPENFLAT")).equals("E") ? "买转今" : "买定转") : (((String) map
				.get("OPENFLAT")).equals("A") ? "卖订" : ((String) map
				.get("OPENFLAT")).equals("B") ? "卖转" : ((String) map
				.get("OPENFLAT")).equals("E") ? "卖转今" : "卖定转"));
		// A price that NumberUtils.parseDoubleOrZero reads as 0 shows 市价; any other price goes
		// through formatScale with scale 2.
		holder.trustPriceTv.setText(NumberUtils
				.parseDoubleOrZero((String) map.get("TRUSTPRICE")) == 0 ? "市价"
				: NumberUtils.formatScale((String) map.get("TRUSTPRICE"), 2));
		holder.trustNumTv.setText((CharSequence) map.get("TRUSTNUM"));
		// STATE codes D, C and B each get their own word, and every other code shows 未成交.
		holder.stateTv.setText(((String) map.get("STATE")).equals("D") ? "已撤单"
				: ((String) map.get("STATE")).equals("C") ? "完全成交"
						: ((String) map.get("STATE")).equals("B") ? "部分成交"
								: "未成交");
		DisplayUtils.setFormattedText(holder.timeTv, DisplayUtils.TYPE_GRAY,
				(String) map.get("TIME"), DisplayUtils.FORMAT_TIME);

		TextView tvBuyOrSal = holder.buyOrSalTv;
		// Colour repeats the B test: B is red and everything else is green, taken from resource
		// colours.
		if (((String) map.get("BUYORSAL")).equals("B")) {
			tvBuyOrSal.setTextColor(activity.getResources().getColor(
					R.color.red));
		} else {
			tvBuyOrSal.setTextColor(activity.getResources().getColor(
					R.color.green));
		}

		return convertView;
	}

	private final class ViewHolder {
		TextView orderNoTv;
		TextView timeTv;
		TextView wareIdTv;
		TextView buyOrSalTv;
		TextView trustPriceTv;
		TextView trustNumTv;
		TextView stateTv;
	}
}
