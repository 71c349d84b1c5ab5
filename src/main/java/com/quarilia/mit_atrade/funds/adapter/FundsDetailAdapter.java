/*
 * Renders each transfer-record map as a row with serial id, time, direction, amount and a status
 * text, with the list shown in reverse order. Row views are recycled through a view holder kept in
 * each view's tag.
 */
package com.quarilia.mit_atrade.funds.adapter;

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
 * 明细列表适配器
 */
public final class FundsDetailAdapter extends BaseListAdapter
{
	/**
	 * 上下文
	 */
	private Activity activity;

	public FundsDetailAdapter(Activity activity, ArrayList items)
	{
		super(activity, items);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		FundsDetailViewHolder holder;
		// A row view is inflated only when none is recycled. Its TextViews are cached in a holder
		// in the tag, so later calls skip findViewById.
		if (convertView == null)
		{
			holder = new FundsDetailViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.trade_funds_today_detail_item, null);
			holder.compWaterIdView = ((TextView) convertView
					.findViewById(R.id.trade_funds_today_tv_compwaterid));
			holder.tradeTimeView = ((TextView) convertView
					.findViewById(R.id.trade_funds_today_tv_tradetime));
			holder.tradeTypeView = ((TextView) convertView
					.findViewById(R.id.trade_funds_today_tv_tradetype));
			holder.changeMoneyView = ((TextView) convertView
					.findViewById(R.id.trade_funds_today_tv_changemoney));
			holder.stateView = ((TextView) convertView
					.findViewById(R.id.trade_funds_today_tv_state));
			convertView.setTag(holder);
		}
		else
		{
			holder = (FundsDetailViewHolder) convertView.getTag();
		}

		if (items != null && items.size() > 0)
		{
			// 倒序显示
			Map row = (Map) items.get(items.size() - 1 - position);

			holder.compWaterIdView.setText((CharSequence) row.get("COMPWATERID"));
			DisplayUtils.setFormattedText(holder.tradeTimeView,
					DisplayUtils.TYPE_GRAY, (String) row.get("TRADETIME"),
					DisplayUtils.FORMAT_TIME);
			// TRADETYPE "0" is shown as transfer out; any other value is shown as transfer in.
			holder.tradeTypeView.setText(((String) row.get("TRADETYPE"))
					.equals("0") ? "转出" : "转入");
			holder.changeMoneyView.setText((CharSequence) row.get("CHANGEMONEY"));

			// Stays empty when CHECKSTATE is missing or null. It also stays empty when CHECKSTATE
			// is "1" but WATERSTATE is missing, null or outside "0" to "4".
			String stateStr = "";

			// CHECKSTATE "1" defers to WATERSTATE: 0 success, 1 in doubt, 2 failed, 3 reversed, 4
			// record not found. "3" or "4" means rejected. Any other non-null value means under
			// review.
			if (row.containsKey("CHECKSTATE") && row.get("CHECKSTATE") != null)
			{
				if ("1".equals(row.get("CHECKSTATE")))
				{
					if (row.containsKey("WATERSTATE")
							&& row.get("WATERSTATE") != null)
					{
						if ("0".equals(row.get("WATERSTATE")))
						{
							stateStr = "成功";
						}
						else if ("1".equals(row.get("WATERSTATE")))
						{
							stateStr = "存疑";
						}
						else if ("2".equals(row.get("WATERSTATE")))
						{
							stateStr = "失败";
						}
						else if ("3".equals(row.get("WATERSTATE")))
						{
							stateStr = "已冲正";
						}
						else if ("4".equals(row.get("WATERSTATE")))
						{
							stateStr = "流水不存在";
						}
					}
				}
				else if ("3".equals(row.get("CHECKSTATE"))
						|| "4".equals(row.get("CHECKSTATE")))
				{
					stateStr = "已否决";
				}
				else
				{
					stateStr = "审核中";
				}
			}

			holder.stateView.setText(stateStr);
		}

		return convertView;
	}

	private final class FundsDetailViewHolder
	{
		TextView compWaterIdView;
		TextView tradeTimeView;
		TextView tradeTypeView;
		TextView changeMoneyView;
		TextView stateView;
	}
}
