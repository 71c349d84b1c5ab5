/*
 * Shows rows each holding SWARENAME, WAREID, GOODSNUM and CONSULTMARKVAL, plus an apply text that
 * acts as a button. It caches one inflated view per position in a SparseArray and ignores
 * convertView, so each position is inflated once and reused for the adapter's lifetime. Clicking
 * the apply text sends the row's map, read back from that view's tag, to the Handler through
 * FinancialApplyClickListener.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class FinancialApplyAdapter extends BaseListAdapter {

	Handler handler;

	/**
	 * Keyed by list position, and no entry is removed here. If the list content changes, a
	 * position keeps the view built earlier and only its text is rebound.
	 */
	private SparseArray views = new SparseArray();

	public FinancialApplyAdapter(Context context, ArrayList ayItems,
			Handler handler) {
		super(context, ayItems);

		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View parentView;

		// convertView is ignored: the cached view for this position is returned even when the list
		// offers a different recycled view.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			parentView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_financial_apply_for_list_item, null);
			holder.wareName = (TextView) parentView
					.findViewById(R.id.tv_ware_name);
			holder.wareId = (TextView) parentView.findViewById(R.id.tv_ware_id);
			holder.num = (TextView) parentView.findViewById(R.id.tv_num);
			holder.consultMarkVal = (TextView) parentView
					.findViewById(R.id.tv_consulat_mark_val);
			holder.applyFor = (TextView) parentView
					.findViewById(R.id.tv_apply_for);
			parentView.setTag(holder);
			views.put(position, parentView);
		} else {
			parentView = (View) views.get(position);
			holder = (ViewHolder) parentView.getTag();
		}

		Map map = (Map) this.getItem(position);
		if (map != null) {
			if (MapUtils.hasNonEmptyString(map, "WAREID")) {
				holder.wareId.setText((CharSequence) map.get("WAREID"));
			}
			if (MapUtils.hasNonEmptyString(map, "SWARENAME")) {
				holder.wareName.setText((CharSequence) map.get("SWARENAME"));
			}
			// GOODSNUM and CONSULTMARKVAL are cast to String and passed to
			// NumberUtils.formatZeroAs with 2, so a non-String value fails at the cast.
			if (MapUtils.hasNonEmptyString(map, "GOODSNUM")) {
				holder.num.setText(NumberUtils.formatZeroAs(
						(String) map.get("GOODSNUM"), 2));
			}
			if (MapUtils.hasNonEmptyString(map, "CONSULTMARKVAL")) {
				holder.consultMarkVal.setText(NumberUtils.formatZeroAs(
						(String) map.get("CONSULTMARKVAL"), 2));
			}
			
			// The map is stored as the tag so the listener can read the row's data from the
			// clicked view alone; the tag is rewritten on every bind, so a click always uses the
			// latest map for this position.
			holder.applyFor.setTag(map);
			holder.applyFor.setOnClickListener(new FinancialApplyClickListener(this));
		}

		return parentView;
	}

	private static final class ViewHolder {
		TextView wareName;
		TextView wareId;
		TextView num;
		TextView consultMarkVal;
		TextView applyFor;
	}

}
