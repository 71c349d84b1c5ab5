/*
 * Binds FundsRow items to rows with a title, a trend icon and a value. The colors and the icon are
 * chosen from each row's valueType, trend and colorMode codes. Row views are recycled through a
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
public final class JqFundsAdapter extends BaseListAdapter
{
	/**
	 * 上下文
	 */
	private Activity activity;

	public JqFundsAdapter(Activity activity, ArrayList items)
	{
		super(activity, items);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		JqFundsViewHolder holder;
		if (convertView == null)
		{
			holder = new JqFundsViewHolder();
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
			holder = (JqFundsViewHolder) convertView.getTag();
		}

		FundsRow row = (FundsRow) items.get(position);

		TextView nameView = holder.nameView;
		nameView.setText(row.title);
		// valueType 2 makes the title white and 3 makes it light gray. Any other value leaves the
		// view's current color, which for a recycled view is the color from its last binding.
		switch (row.valueType)
		{
			case 2:
				nameView.setTextColor(activity.getResources().getColor(
						R.color.white));
				break;
			case 3:
				nameView.setTextColor(activity.getResources().getColor(
						R.color.light_gray));
				break;
		}

		ImageView directionView = holder.directionView;
		// trend 1 shows the add icon, -1 the reduce icon and 0 a transparent image. Any other
		// value keeps the image from the view's previous binding.
		switch (row.trend)
		{
			case 1:
				directionView.setImageResource(R.drawable.ic_add);
				break;
			case 0:
				directionView.setImageResource(android.R.color.transparent);
				break;
			case -1:
				directionView.setImageResource(R.drawable.ic_reduce);
				break;
		}

		TextView valueView = holder.valueView;
		valueView.setText(row.value);
		// colorMode 4 gives green, 8 gives red, and 1, 2 or 3 give white. Other codes keep the
		// value's previous color.
		switch (row.colorMode)
		{
			case 4:
				valueView.setTextColor(activity.getResources().getColor(
						R.color.green));
				break;
			case 8:
				valueView.setTextColor(activity.getResources().getColor(
						R.color.red));
				break;
			case 1:
			case 2:
			case 3:
				valueView.setTextColor(activity.getResources().getColor(
						R.color.white));
				break;
		}

		return convertView;
	}

	private final class JqFundsViewHolder
	{
		TextView nameView;
		ImageView directionView;
		TextView valueView;
	}
}
