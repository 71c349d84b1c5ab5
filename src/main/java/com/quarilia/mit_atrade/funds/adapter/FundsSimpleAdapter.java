/*
 * Shows FundsRow items as plain name and value rows, using the same item layout as JqFundsAdapter.
 * The direction icon is always hidden and no colors are changed. Row views are recycled through a
 * holder kept in the view's tag.
 */
package com.quarilia.mit_atrade.funds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.funds.FundsDetailFragment.FundsRow;

import java.util.ArrayList;

/**
 * 资金列表适配器
 */
public final class FundsSimpleAdapter extends BaseListAdapter
{
	/**
	 * 上下文
	 */
	private Activity activity;

	public FundsSimpleAdapter(Activity activity, ArrayList items)
	{
		super(activity, items);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		FundsSimpleViewHolder holder;
		if (convertView == null)
		{
			holder = new FundsSimpleViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.jq_trade_funds_list_item, null);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.jq_trade_funds_item_name));
			holder.directionView = ((ImageView) convertView
					.findViewById(R.id.jq_trade_funds_item_direc));
			holder.valueView = ((TextView) convertView
					.findViewById(R.id.jq_trade_funds_item_value));
			convertView.setTag(holder);
		}
		else
		{
			holder = (FundsSimpleViewHolder) convertView.getTag();
		}

		// The layout includes a direction ImageView, and it is hidden on every bind, whether the
		// view is new or recycled.
		holder.directionView.setVisibility(View.GONE);
		// Rows appear in list order. items must hold FundsRow objects or the cast fails.
		FundsRow row = (FundsRow) items.get(position);
		holder.nameView.setText(row.title);
		holder.valueView.setText(row.value);

		return convertView;
	}

	private final class FundsSimpleViewHolder
	{
		TextView nameView;
		ImageView directionView;
		TextView valueView;
	}
}
