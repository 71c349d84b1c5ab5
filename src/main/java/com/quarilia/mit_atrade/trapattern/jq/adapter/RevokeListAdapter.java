/*
 * Binds cancellable orders to list rows, each with a selection checkbox. A row shows the order
 * number, time, ware id, a coloured buy/sell label, the price, the quantity and the profit/loss
 * amount. Views are cached per position and reused without convertView until clearCache empties
 * the cache. Each bind attaches a RevokeCheckedListener, which reads the package-private handler
 * to report checkbox changes. Fields whose key fails MapUtils.hasNonEmptyString keep the text that
 * view held before.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我要撤单适配器
 * 
 */
public final class RevokeListAdapter extends BaseListAdapter {

	/**
	 * Maps each position to its inflated row. A cached row also keeps its checkbox state, which
	 * getView never resets.
	 */
	private SparseArray viewCache = new SparseArray();
	/**
	 * Package-private so that RevokeCheckedListener can obtain messages from it.
	 */
	Handler handler;

	private static final class ViewHolder {
		CheckBox checkBox;
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView buyOrSal;
		TextView trustPrice;
		TextView trustNum;
		TextView ykBail;
	}

	public RevokeListAdapter(Context context, ArrayList datas, Handler handler) {
		super(context, datas);
		this.handler = handler;
	}

	/**
	 * 清除缓存
	 */
	public final void clearCache() {
		// After clearing, the next getView for each position inflates a fresh view, dropping old
		// text and checked states.
		viewCache.clear();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// convertView is ignored; only a cache miss inflates.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			view = (((Activity) context).getLayoutInflater()).inflate(
					R.layout.jq_trade_revoke_list_item, null);
			viewHolder.orderNo = ((TextView) view
					.findViewById(R.id.tv_order_no));
			viewHolder.time = ((TextView) view.findViewById(R.id.tv_time));
			viewHolder.wareId = ((TextView) view.findViewById(R.id.tv_ware_id));
			viewHolder.buyOrSal = ((TextView) view
					.findViewById(R.id.tv_buy_or_sal));
			viewHolder.trustPrice = ((TextView) view
					.findViewById(R.id.tv_trust_price));
			viewHolder.trustNum = ((TextView) view
					.findViewById(R.id.tv_trust_num));
			viewHolder.ykBail = ((TextView) view.findViewById(R.id.tv_yk_bail));
			viewHolder.checkBox = ((CheckBox) view.findViewById(R.id.cb_selected));
			view.setTag(viewHolder);
			viewCache.put(position, view);
		} else {
			view = (View) viewCache.get(position);
			viewHolder = ((ViewHolder) view.getTag());
		}
		Map<String, String> data = (Map) getItem(position);
		if (data != null) {
			// 委托号
			if (MapUtils.hasNonEmptyString(data, "ORDERNO")) {
				viewHolder.orderNo.setText(data.get("ORDERNO"));
			}
			// 时间
			if (MapUtils.hasNonEmptyString(data, "TIME")) {
				DisplayUtils.setFormattedText(viewHolder.time, DisplayUtils.TYPE_GRAY, data.get("TIME"), DisplayUtils.FORMAT_TIME);
			}
			// 商品代码
			if (MapUtils.hasNonEmptyString(data, "WAREID")) {
				viewHolder.wareId.setText(data.get("WAREID"));
			}
			// 买卖
			if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
				// The colour is chosen from BUYORSAL alone: red for "B" and green otherwise. It is
				// set even when OPENFLAT is missing.
				if ("B".equals(data.get("BUYORSAL"))) {
					viewHolder.buyOrSal.setTextColor(context.getResources().getColor(R.color.red));
				} else {
					viewHolder.buyOrSal.setTextColor(context.getResources().getColor(R.color.green));
				}
				// OPENFLAT "C" is handled here as well, giving 买定转/卖定转. For example, "B" with "C"
				// shows 买定转 and "S" with "X" shows 卖. A BUYORSAL that is neither "B" nor "S"
				// leaves the text unchanged.
				if (MapUtils.hasNonEmptyString(data, "OPENFLAT")) {
					if ("B".equals(data.get("BUYORSAL"))) {
						if ("A".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("买订");
						} else if ("B".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("买转");
						} else if ("C".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("买定转");
						} else if ("E".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("买转今");
						}else {
							viewHolder.buyOrSal.setText("买");
						}
					} else if ("S".equals(data.get("BUYORSAL"))) {
						if ("A".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("卖订");
						} else if ("B".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("卖转");
						} else if ("C".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("卖定转");
						} else if ("E".equals(data.get("OPENFLAT"))) {
							viewHolder.buyOrSal.setText("卖转今");
						} else {
							viewHolder.buyOrSal.setText("卖");
						}
					}
				}
			}
			// 委托价格
			if (MapUtils.hasNonEmptyString(data, "TRUSTPRICE")) {
				// The price and the quantity use formatScale, while the profit/loss amount below
				// uses formatZeroAs.
				viewHolder.trustPrice.setText(NumberUtils.formatScale(
						data.get("TRUSTPRICE"), 2));
			}
			// 委托数量
			if (MapUtils.hasNonEmptyString(data, "TRUSTNUM")) {
				viewHolder.trustNum.setText(NumberUtils.formatScale(
						data.get("TRUSTNUM"), 2));
			}
			// 盈亏金额
			if (MapUtils.hasNonEmptyString(data, "YKBAIL")) {
				viewHolder.ykBail.setText(NumberUtils.formatZeroAs(
						(data.get("YKBAIL")), 2));
			}
			// The tag is built from the raw values, so order "123" and ware "AU01" give
			// "123,AU01"; a missing key contributes the text "null".
			viewHolder.checkBox.setTag(data.get("ORDERNO") + "," + data.get("WAREID"));
			// A new listener replaces the previous one on every bind. Because it reads the tag
			// only when toggled, it reports the data from the latest bind.
			viewHolder.checkBox.setOnCheckedChangeListener(new RevokeCheckedListener(this));
		}
		return view;
	}

}
