/*
 * Binds the rows of today's deal query to list item views. getView inflates one row the first time
 * a position is asked for, keeps that row in viewCache with a ViewHolder as its tag, and on every
 * call copies fields from the Map at that position into the holder's TextViews. Each field is
 * written only when MapUtils.hasNonEmptyString accepts its key, so a key that fails that check
 * leaves whatever text the cached row already shows.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 今日成交委托查询Adapter<br>
 */
public final class TodayDealAdapter extends BaseListAdapter {

	/**
	 * Maps each list position to the row View inflated for it. getView adds entries and nothing
	 * removes them, so each position keeps one row for the adapter's lifetime.
	 */
	private SparseArray viewCache;

	public TodayDealAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		viewCache = new SparseArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		// 通过SparseArray缓存数据
		ViewHolder holder;
		// The recycled view passed in is not used; a row is reused only if this exact position was
		// inflated before.
		if (viewCache.get(index) == null) {
			holder = new ViewHolder();
			// Casts context to Activity to reach its layout inflater, so the adapter must be built
			// with an Activity context.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.sale_trade_today_deal_query_list_item, null);
			holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.price = (TextView) view.findViewById(R.id.tv_price);
			holder.num = (TextView) view.findViewById(R.id.tv_num);
			holder.bailMoney = (TextView) view.findViewById(R.id.tv_bail_money);
			holder.commMoney = (TextView) view.findViewById(R.id.tv_comm_money);
			view.setTag(holder);
			viewCache.put(index, view);
		} else {
			view = (View) viewCache.get(index);
			holder = (ViewHolder) view.getTag();
		}

		Map item = (Map) getItem(index);
		if (item != null) {
			if (MapUtils.hasNonEmptyString(item, "CONTNO")) {
				holder.orderNo.setText((CharSequence) item.get("CONTNO"));
			}
			if (MapUtils.hasNonEmptyString(item, "TIME")) {
				DisplayUtils.setFormattedText(holder.time,
						DisplayUtils.TYPE_WHITE, (String) item.get("TIME"),
						DisplayUtils.FORMAT_TIME);
			}
			if (MapUtils.hasNonEmptyString(item, "WAREID")) {
				holder.wareId.setText((CharSequence) item.get("WAREID"));
			}
			if (MapUtils.hasNonEmptyString(item, "WARENAME")) {
				holder.wareName.setText((CharSequence) item.get("WARENAME"));
			}

			// A PRICE that parses to zero shows the market-price label 市价 instead of a number. Any
			// other value goes through NumberUtils.formatZeroAs with 2 as its second argument.
			if (MapUtils.hasNonEmptyString(item, "PRICE")) {
				if (0.00 == NumberUtils.parseDoubleOrZero((String) item.get(
						"PRICE"))) {
					holder.price.setText("市价");
				} else {
					holder.price.setText(NumberUtils.formatZeroAs((String) item
							.get("PRICE"), 2));
				}

			}

			if (MapUtils.hasNonEmptyString(item, "NUM")) {
				holder.num.setText(NumberUtils.formatZeroAs(
						(String) item.get("NUM"), 2));
			}
			if (MapUtils.hasNonEmptyString(item, "CONTMONEY")) {
				holder.bailMoney.setText(NumberUtils.formatZeroAs(
						(String) item.get("CONTMONEY"), 2));
			}

			// A BUYORSAL of exactly "B" shows 买 in red in the commMoney view. Any other value that
			// passes the check shows 卖 in green, not only a sell code.
			if (MapUtils.hasNonEmptyString(item, "BUYORSAL")) {
				if ("B".equals(item.get("BUYORSAL"))) {
					holder.commMoney.setTextColor(context.getResources()
							.getColor(R.color.red));
					holder.commMoney.setText("买");
				} else {
					holder.commMoney.setTextColor(context.getResources()
							.getColor(R.color.green));
					holder.commMoney.setText("卖");
				}
			}
		}
		return view;
	}

	/**
	 * 数据持有者
	 */
	private static final class ViewHolder {
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView wareName;
		TextView price;
		TextView num;
		TextView bailMoney;
		TextView commMoney;
	}

}
