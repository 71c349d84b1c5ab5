/*
 * Binds each trade record to one row of jq_trade_deal_detail_list_item; a record is a Map keyed by
 * upper-case field names. getView inflates the View for a position only once. It tags that View
 * with a ViewHolder of its seven TextViews and stores it in the views SparseArray, so later calls
 * for the same position return that same View and ignore convertView. Every call then refills the
 * row from getItem(position), writing a field only when its key holds a non-empty string. A field
 * whose key is missing therefore keeps the text its view already shows.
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
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 成交明细适配器
 */
public final class DealDetailAdapter extends BaseListAdapter {
	/**
	 * View容器
	 */
	private SparseArray views;

	/**
	 * 构造方法
	 */
	public DealDetailAdapter(Context context, ArrayList items) {
		super(context, items);
		// The cache starts empty and only grows; entries are added in getView and nothing in this
		// class removes them.
		views = new SparseArray();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A null entry means this position has not been shown before. Only this path inflates the
		// layout with a null parent and runs the findViewById lookups.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			// The context is cast to Activity, so the adapter must be built with an Activity
			// context or this cast throws ClassCastException.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.jq_trade_deal_detail_list_item, null);
			holder.contNoTv = (TextView) view.findViewById(R.id.tv_cont_no);
			holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
			holder.wareIdTv = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.buyOrSalTv = (TextView) view
					.findViewById(R.id.tv_buy_or_sal);
			holder.priceTv = (TextView) view.findViewById(R.id.tv_price);
			holder.numTv = (TextView) view.findViewById(R.id.tv_num);
			holder.commMoneyTv = (TextView) view
					.findViewById(R.id.tv_comm_money);

			view.setTag(holder);
			views.put(position, view);
		} else {
			// On the cached path the holder comes back from the tag that was set when the view was
			// first built.
			view = (View) views.get(position);
			holder = (ViewHolder) (view.getTag());
		}

		// 填充数据
		Map data = (Map) getItem(position);
		// A null item skips all binding, so the cached view is returned showing whatever it held
		// before.
		if (data != null) {
			if (MapUtils.hasNonEmptyString(data, "CONTNO"))
				holder.contNoTv.setText((CharSequence) data.get("CONTNO"));
			if (MapUtils.hasNonEmptyString(data, "TIME"))
				DisplayUtils.setFormattedText(holder.timeTv,
						DisplayUtils.TYPE_GRAY, (String) data.get("TIME"),
						DisplayUtils.FORMAT_TIME);
			if (MapUtils.hasNonEmptyString(data, "WAREID"))
				holder.wareIdTv.setText((CharSequence) data.get("WAREID"));
			// The label is touched only when both keys are non-empty. B gives red and S gives
			// green, and the OPENFLAT code picks the text: A gives 买订, B gives 买转, E gives 买转今 and
			// any other code gives plain 买, with the S branch mirroring this using 卖. For example,
			// BUYORSAL B with OPENFLAT E shows 买转今 in red. A BUYORSAL other than B or S leaves the
			// label unchanged.
			if (MapUtils.hasNonEmptyString(data, "BUYORSAL")
					&& MapUtils.hasNonEmptyString(data, "OPENFLAT")) {
				if ("B".equals(data.get("BUYORSAL"))) {
					if (((String) data.get("OPENFLAT")).equals("A"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_RED,
								"买订", DisplayUtils.FORMAT_PLAIN);
					else if (((String) data.get("OPENFLAT")).equals("B"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_RED,
								"买转", DisplayUtils.FORMAT_PLAIN);
					else if (((String) data.get("OPENFLAT")).equals("E"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_RED,
								"买转今", DisplayUtils.FORMAT_PLAIN);
					else
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_RED,
								"买", DisplayUtils.FORMAT_PLAIN);
				} else if ("S".equals(data.get("BUYORSAL"))) {
					if (((String) data.get("OPENFLAT")).equals("A"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_GREEN,
								"卖订", DisplayUtils.FORMAT_PLAIN);
					else if (((String) data.get("OPENFLAT")).equals("B"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_GREEN,
								"卖转", DisplayUtils.FORMAT_PLAIN);
					else if (((String) data.get("OPENFLAT")).equals("E"))
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_GREEN,
								"卖转今", DisplayUtils.FORMAT_PLAIN);
					else
						DisplayUtils.setFormattedText(holder.buyOrSalTv,
								DisplayUtils.TYPE_GREEN,
								"卖", DisplayUtils.FORMAT_PLAIN);
				}
			}
			// Price, quantity and fee each pass through NumberUtils.formatScale with scale 2
			// before display.
			if (MapUtils.hasNonEmptyString(data, "PRICE"))
				holder.priceTv.setText(NumberUtils.formatScale(
						(String) data.get("PRICE"), 2));
			if (MapUtils.hasNonEmptyString(data, "NUM"))
				holder.numTv.setText(NumberUtils.formatScale(
						(String) data.get("NUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "COMMMONEY"))
				holder.commMoneyTv.setText(NumberUtils.formatScale(
						(String) data.get("COMMMONEY"), 2));

		}
		return view;
	}

	/**
	 * 视图容器
	 */
	private static final class ViewHolder {
		TextView contNoTv;
		TextView timeTv;
		TextView wareIdTv;
		TextView buyOrSalTv;
		TextView priceTv;
		TextView numTv;
		/**
		 * 手续费
		 */
		TextView commMoneyTv;
	}

}
