/*
 * Fills the rows of the revoke-order list from maps of string fields and gives each row's checkbox
 * a RevokeCheckListener, so selections reach the handler passed to the constructor. Rows are
 * cached by position in viewCache instead of recycled from convertView, so each position keeps its
 * own view and checkbox state until clearItems empties the cache. Each field is written only when
 * MapUtils reports a non-empty string for its key.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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
 * 申购撤单适配器
 */
public final class RevokeOrderAdapter extends BaseListAdapter {
	// 按位置缓存的子视图，每个位置只创建一次
	private SparseArray viewCache = new SparseArray();
	/**
	 * Receives the selection messages from RevokeCheckListener. It is package-private so the
	 * listener can reach it.
	 */
	Handler handler;

	public RevokeOrderAdapter(final Context context, final ArrayList items, final Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	/**
	 * Drops only the cached row views, not the item list. Without this, positions that hold new
	 * data would reuse rows carrying their old checkbox state.
	 */
	public final void clearItems() {
		viewCache.clear();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, String> item = null;

		// The incoming convertView is ignored, so no row is recycled. A list of 100 positions that
		// have all been shown keeps 100 live rows in the cache.
		if (viewCache.get(position) == null) {
			holder = new ViewHolder();
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_revoke_list_item, null);
			holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.trustPrice = (TextView) view.findViewById(R.id.tv_trust_price);
			holder.trustNum = (TextView) view.findViewById(R.id.tv_trust_num);
			holder.status = (TextView) view.findViewById(R.id.tv_status);
			holder.buyOrSale = (TextView) view.findViewById(R.id.tv_buy_or_sal);
			holder.selectBox = (CheckBox) view.findViewById(R.id.cb_selected);

			view.setTag(holder);

			viewCache.put(position, view);
		} else {
			view = (View) viewCache.get(position);

			holder = (ViewHolder) view.getTag();
		}

		// The item is looked up after the view is ready, so a null entry still returns a row,
		// unchanged from its last bind.
		item = (Map) getItem(position);

		if (item == null) {
			return view;
		}

		// A key that is missing or empty leaves the cached row's earlier text in place.
		if (MapUtils.hasNonEmptyString(item, "ORDERNO")) {
			holder.orderNo.setText(item.get("ORDERNO"));
		}
		if (MapUtils.hasNonEmptyString(item, "TIME")) {
			DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_GRAY, item.get("TIME"), DisplayUtils.FORMAT_TIME);
		}
		if (MapUtils.hasNonEmptyString(item, "WAREID")) {
			holder.wareId.setText(item.get("WAREID"));
		}
		if (MapUtils.hasNonEmptyString(item, "WARENAME")) {
			holder.wareName.setText(item.get("WARENAME"));
		}
		// Any value other than B gets green text, but only B and S set a label; any other value
		// keeps the previous label.
		if (MapUtils.hasNonEmptyString(item, "BUYORSAL")) {
			if ("B".equals(item.get("BUYORSAL"))) {
				holder.buyOrSale.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.buyOrSale.setTextColor(context.getResources().getColor(R.color.green));
			}
			if ("B".equals(item.get("BUYORSAL"))) {
				holder.buyOrSale.setText("买入");
			} else if ("S".equals(item.get("BUYORSAL"))) {
				holder.buyOrSale.setText("卖出");
			}
		}
		if (MapUtils.hasNonEmptyString(item, "PRICE")) {
			// A price that parses to 0.0 is shown as 市价. Any other price goes through
			// NumberUtils.formatScale at scale 2.
			if (NumberUtils.parseDouble(item.get("PRICE")).doubleValue() == 0.0) {
				holder.trustPrice.setText("市价");
			} else {
				holder.trustPrice.setText(NumberUtils.formatScale(item.get("PRICE"), 2));
			}
		}
		if (MapUtils.hasNonEmptyString(item, "NUM")) {
			holder.trustNum.setText(NumberUtils.formatScale(item.get("NUM"), 2));
		}
		// C and D are also the statuses for which RevokeCheckListener sends no selection and
		// leaves the background alone. Codes other than A to D keep the previous label.
		if (MapUtils.hasNonEmptyString(item, "STATUS")) {
			if ("A".equals(item.get("STATUS"))) {
				holder.status.setText("未成交");
			} else if ("B".equals(item.get("STATUS"))) {
				holder.status.setText("部分成交");
			} else if ("C".equals(item.get("STATUS"))) {
				holder.status.setText("完全成交");
			} else if ("D".equals(item.get("STATUS"))) {
				holder.status.setText("已撤单");
			}
		}
		// String concatenation turns a missing value into the text "null". For example, a missing
		// ORDERDATE leaves "null" as the last of the three comma-separated parts.
		holder.selectBox.setTag(item.get("ORDERNO") + "," + item.get("WAREID") + "," + item.get("ORDERDATE"));

		// Each bind attaches a new listener holding the current item, and the tag it forwards was
		// set just before.
		holder.selectBox.setOnCheckedChangeListener(new RevokeCheckListener(this, item));

		return view;
	}

	/**
	 * Holds the nine child views looked up once for each cached row.
	 */
	private static final class ViewHolder {
		TextView orderNo, time, wareId, wareName, trustPrice, trustNum, status;
		TextView buyOrSale;
		CheckBox selectBox;
	}
}
