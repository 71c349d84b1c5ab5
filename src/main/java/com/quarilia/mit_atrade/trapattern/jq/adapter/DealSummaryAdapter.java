/*
 * Binds each summary record, a Map of string fields, to one row of
 * jq_trade_deal_summary_list_item. The View for a position is inflated once and kept in views with
 * its ViewHolder as tag. Later calls for that position return the same View and ignore
 * convertView. Each call refills the row from getItem(position): the ware id is written as-is, and
 * the nine numeric columns each pass through NumberUtils.formatScale with scale 2. A column whose
 * key is absent or empty is not written and keeps its earlier text.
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
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 成交汇总适配器
 */
public final class DealSummaryAdapter extends BaseListAdapter {
	/**
	 * View容器
	 */
	private SparseArray views;

	/**
	 * 构造方法
	 */
	public DealSummaryAdapter(Context context, ArrayList items) {
		super(context, items);
		// Entries are added only in getView and are never removed in this class, so each position
		// keeps one View for the adapter's lifetime.
		views = new SparseArray();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// The first visit to a position inflates the row and looks up all ten TextViews. The
		// holder is stored as the tag so the cached branch can recover it.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			// The context must be an Activity; otherwise this cast throws ClassCastException.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.jq_trade_deal_summary_list_item, null);

			holder.wareIdTv = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.contNumTv = (TextView) view.findViewById(R.id.tv_cont_num);
			holder.bContNumTv = (TextView) view.findViewById(R.id.tv_b_cont_num);
			holder.sFlatNumTv = (TextView) view.findViewById(R.id.tv_s_flat_num);
			holder.bAvgPriceTv = (TextView) view
					.findViewById(R.id.tv_b_avg_price);
			holder.zsAvgPriceTv = (TextView) view
					.findViewById(R.id.tv_z_s_avg_price);

			holder.sContNumTv = (TextView) view.findViewById(R.id.tv_s_cont_num);
			holder.bFlatNumTv = (TextView) view.findViewById(R.id.tv_b_flat_num);
			holder.sAvgPriceTv = (TextView) view
					.findViewById(R.id.tv_s_avg_price);
			holder.zbAvgPriceTv = (TextView) view
					.findViewById(R.id.tv_z_b_avg_price);

			view.setTag(holder);
			views.put(position, view);
		} else {
			view = (View) views.get(position);
			holder = (ViewHolder) (view.getTag());
		}

		// 填充数据
		Map data = (Map) getItem(position);
		// A null item leaves the cached row exactly as it was.
		if (data != null) {
			// Ware ids longer than five characters switch to lesser_font_size. The dimension is
			// read in pixels and converted by ScreenUtil.pxToDp before setTextSize. For example, a
			// seven-character id shrinks, while a five-character id keeps the layout size. Shorter
			// ids never reset the size, so once a cached row is shrunk it stays shrunk.
			if (MapUtils.hasNonEmptyString(data, "WAREID")) {
				int length = ((String) data.get("WAREID")).length();
				if (length > 5) {
					holder.wareIdTv.setTextSize(ScreenUtil.pxToDp(context
							.getResources().getDimension(
									R.dimen.lesser_font_size)));
				}
				holder.wareIdTv.setText((CharSequence) data.get("WAREID"));
			}
			// Buy-side and sell-side columns are filled independently, and each needs its own
			// non-empty key.
			if (MapUtils.hasNonEmptyString(data, "CONTNUM"))
				holder.contNumTv.setText(NumberUtils.formatScale(
						(String) data.get("CONTNUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "BCONTNUM"))
				holder.bContNumTv.setText(NumberUtils.formatScale(
						(String) data.get("BCONTNUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "SFLATNUM"))
				holder.sFlatNumTv.setText(NumberUtils.formatScale(
						(String) data.get("SFLATNUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "BAVGPRICE"))
				holder.bAvgPriceTv.setText(NumberUtils.formatScale(
						(String) data.get("BAVGPRICE"), 2));
			if (MapUtils.hasNonEmptyString(data, "ZSAVGPRICE"))
				holder.zsAvgPriceTv.setText(NumberUtils.formatScale(
						(String) data.get("ZSAVGPRICE"), 2));
			if (MapUtils.hasNonEmptyString(data, "SCONTNUM"))
				holder.sContNumTv.setText(NumberUtils.formatScale(
						(String) data.get("SCONTNUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "BFLATNUM"))
				holder.bFlatNumTv.setText(NumberUtils.formatScale(
						(String) data.get("BFLATNUM"), 2));
			if (MapUtils.hasNonEmptyString(data, "SAVGPRICE"))
				holder.sAvgPriceTv.setText(NumberUtils.formatScale(
						(String) data.get("SAVGPRICE"), 2));
			if (MapUtils.hasNonEmptyString(data, "ZBAVGPRICE"))
				holder.zbAvgPriceTv.setText(NumberUtils.formatScale(
						(String) data.get("ZBAVGPRICE"), 2));

		}
		return view;
	}

	/**
	 * 视图容器
	 */
	private static final class ViewHolder {
		TextView wareIdTv;
		/**
		 * 成交张数
		 */
		TextView contNumTv;
		/**
		 * 买成交
		 */
		TextView bContNumTv;
		TextView sFlatNumTv;
		/**
		 * 买平均价
		 */
		TextView bAvgPriceTv;
		TextView zsAvgPriceTv;
		/**
		 * 卖成交
		 */
		TextView sContNumTv;
		TextView bFlatNumTv;
		/**
		 * 卖平均价
		 */
		TextView sAvgPriceTv;
		TextView zbAvgPriceTv;

	}

}
