/*
 * Builds each row of the filled subscription order list from a map of string fields and reuses
 * recycled row views through a ViewHolder stored as the view's tag. Each row shows WAREID,
 * WARENAME, LOTDATE, PRICE, NUM and REQMONEY, written through DisplayUtils.setFormattedText with a
 * style type and a format for each column.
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
 * 申购已成交适配器
 */
public final class PassedOrderAdapter extends BaseListAdapter {

	/**
	 * Caches the six TextViews of a row so that a recycled view skips findViewById.
	 */
	private static final class ViewHolder {
		TextView wareId, wareName, lotDate, num, price, reqMoney;
	}

	public PassedOrderAdapter(final Activity activity, final ArrayList items) {
		super(activity, items);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// The map is read before the view is prepared. A null entry still gets an inflated or
		// recycled row, but that row keeps whatever text it showed before.
		Map<String, String> item = (Map) items.get(position);

		// A null convertView means the list has no row to recycle, so a new one is inflated and
		// its holder is stored as the tag. Otherwise the holder saved at the first inflation is
		// read back.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores the layout parameters of the row's root
			// element.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_passed_order_item, null);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.lotDate = (TextView) view.findViewById(R.id.tv_lot_date);
			holder.num = (TextView) view.findViewById(R.id.tv_num);
			holder.price = (TextView) view.findViewById(R.id.tv_price);
			holder.reqMoney = (TextView) view.findViewById(R.id.tv_req_money);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (item == null) {
			return view;
		}

		DisplayUtils.setFormattedText(holder.wareId, DisplayUtils.TYPE_WHITE, item.get("WAREID"), DisplayUtils.FORMAT_PLAIN);
		DisplayUtils.setFormattedText(holder.wareName, DisplayUtils.TYPE_WHITE, item.get("WARENAME"), DisplayUtils.FORMAT_PLAIN);
		// LOTDATE is the only column with the date format; the id and name columns stay plain and
		// the numbers use the amount format.
		DisplayUtils.setFormattedText(holder.lotDate, DisplayUtils.TYPE_WHITE, item.get("LOTDATE"), DisplayUtils.FORMAT_DATE);
		DisplayUtils.setFormattedText(holder.price, DisplayUtils.TYPE_SIGNED, item.get("PRICE"), DisplayUtils.FORMAT_AMOUNT); // 申购价格，显示为有色数字
		DisplayUtils.setFormattedText(holder.num, DisplayUtils.TYPE_HIGHLIGHT, item.get("NUM"), DisplayUtils.FORMAT_AMOUNT); // 申购份数，显示为高亮数字
		DisplayUtils.setFormattedText(holder.reqMoney, DisplayUtils.TYPE_HIGHLIGHT, item.get("REQMONEY"), DisplayUtils.FORMAT_AMOUNT); // 申购金额，显示为高亮数字

		return view;
	}
}
