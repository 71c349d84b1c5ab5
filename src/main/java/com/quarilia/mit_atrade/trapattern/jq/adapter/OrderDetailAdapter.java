/*
 * Binds order records, which are Maps of string fields, to rows of
 * jq_trade_order_detail_list_item. A row View is inflated once per position and kept in the views
 * SparseArray with its ViewHolder as tag. convertView is ignored, and later calls for the position
 * reuse that View. Each call refills the row from getItem(position), writing only fields whose key
 * holds a non-empty string. Numbers go through NumberUtils.formatScale with scale 2, and the
 * HOLDLOSS sign picks its colour.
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
 * 委托明细适配器
 */
public final class OrderDetailAdapter extends BaseListAdapter {
	/**
	 * View容器
	 */
	private SparseArray views;

	/**
	 * 构造方法
	 */
	public OrderDetailAdapter(Context context, ArrayList items) {
		super(context, items);
		views = new SparseArray();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// The first visit to a position builds the row and its holder. Later visits take the
		// cached View and read the holder back from its tag.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			// Requires an Activity context for the inflater; any other Context fails this cast.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.jq_trade_order_detail_list_item, null);
			holder.contNoTv = (TextView) view.findViewById(R.id.tv_cont_no);
			holder.contDateTv = (TextView) view.findViewById(R.id.tv_cont_date);
			holder.wareIdTv = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.buyOrSalTv = (TextView) view
					.findViewById(R.id.tv_buy_or_sal);
			holder.priceTv = (TextView) view.findViewById(R.id.tv_price);
			holder.numTv = (TextView) view.findViewById(R.id.tv_num);
			holder.bailMoneyTv = (TextView) view
					.findViewById(R.id.tv_bail_money);
			holder.holdLossTv = (TextView) view.findViewById(R.id.tv_hold_loss);

			view.setTag(holder);
			views.put(position, view);
		} else {
			view = (View) views.get(position);
			holder = (ViewHolder) (view.getTag());
		}

		// 填充数据
		Map data = (Map) getItem(position);
		// A null item skips binding and returns the cached row unchanged.
		if (data != null) {
			if (MapUtils.hasNonEmptyString(data, "CONTNO"))
				holder.contNoTv.setText((CharSequence) data.get("CONTNO"));
			if (MapUtils.hasNonEmptyString(data, "CONTDATE"))
				holder.contDateTv.setText((CharSequence) data.get("CONTDATE"));
			if (MapUtils.hasNonEmptyString(data, "WAREID"))
				holder.wareIdTv.setText((CharSequence) data.get("WAREID"));
			// Only B and S are labelled, as red 买 and green 卖; any other code leaves the label as
			// it was.
			if (MapUtils.hasNonEmptyString(data, "BUYORSAL"))
				if ("B".equals(data.get("BUYORSAL")))
					DisplayUtils.setFormattedText(holder.buyOrSalTv,
							DisplayUtils.TYPE_RED, "买",
							DisplayUtils.FORMAT_PLAIN);
				else if ("S".equals(data.get("BUYORSAL")))
					DisplayUtils.setFormattedText(holder.buyOrSalTv,
							DisplayUtils.TYPE_GREEN, "卖",
							DisplayUtils.FORMAT_PLAIN);
			if (MapUtils.hasNonEmptyString(data, "PRICE"))
				holder.priceTv.setText(NumberUtils.formatScale(
						(String) data.get("PRICE"), 2));
			if (MapUtils.hasNonEmptyString(data, "NUM"))
				holder.numTv.setText(NumberUtils.formatScale(
						(String) data.get("NUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "BAILMONEY"))
				holder.bailMoneyTv
						.setText(NumberUtils.formatScale(
								(String) data.get("BAILMONEY"), 2));
			// Colour follows the sign: negative is green, zero is white and positive is red, so
			// HOLDLOSS -3.2 shows green. The colour is set first, then the text formatted with
			// scale 2.
			if (MapUtils.hasNonEmptyString(data, "HOLDLOSS")) {
				if (NumberUtils.parseDouble((String) data.get("HOLDLOSS")) < 0)
					holder.holdLossTv.setTextColor(DisplayUtils.colorGreen);
				else if (NumberUtils.parseDouble(
						(String) data.get("HOLDLOSS")).doubleValue() == 0)
					holder.holdLossTv.setTextColor(DisplayUtils.colorWhite);
				else
					holder.holdLossTv.setTextColor(DisplayUtils.colorRed);
				holder.holdLossTv
						.setText(NumberUtils.formatScale(
								(String) data.get("HOLDLOSS"), 2));
			}
		}
		return view;
	}

	/**
	 * 视图容器
	 */
	private static final class ViewHolder {
		TextView contNoTv;
		TextView contDateTv;
		TextView wareIdTv;
		TextView buyOrSalTv;
		TextView priceTv;
		TextView numTv;
		TextView bailMoneyTv;
		TextView holdLossTv;

	}

}
