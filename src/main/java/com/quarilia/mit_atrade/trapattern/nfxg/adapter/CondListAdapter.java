/*
 * Renders rows from maps. The BUYORSAL code B or S becomes 买 or 卖, WARENAME and WAREID are joined,
 * and the STATE code picks both a status label and the operate button's text. Each bind attaches a
 * CondClickListener carrying the row map, which it sends to the Handler given in the constructor.
 * Rows are recycled via convertView with a ViewHolder tag.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.Map;

public final class CondListAdapter extends BaseListAdapter {
	
	/**
	 * Read by CondClickListener when the operate button is pressed, which is why it is
	 * package-private.
	 */
	Handler handler;
	
	public CondListAdapter(Context context, ArrayList items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_cond_list_item, null);
			holder.state = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_state);
			holder.buyOrSal = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_buyorsal);
			holder.wareName = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_warename);
			holder.condition = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_condition);
			holder.num = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_num);
			holder.price = (TextView) convertView.findViewById(R.id.xg_cond_lv_item_price);
			holder.operate = (Button) convertView.findViewById(R.id.xg_cond_lv_item_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map map = (Map) items.get(position);
		if (map != null) {
			if (MapUtils.hasNonEmptyString(map, "BUYORSAL")) {
				// Any BUYORSAL value other than B or S leaves the label as it was.
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buyOrSal.setText("买");
				} else if ("S".equals(map.get("BUYORSAL"))) {
					holder.buyOrSal.setText("卖");
				}
			}
			// Both keys must be non-empty, and the two strings are joined with no separator; for
			// example, WARENAME "AB" and WAREID "123" display as "AB123".
			if (MapUtils.hasNonEmptyString(map, "WARENAME")
					&& MapUtils.hasNonEmptyString(map, "WAREID")) {
				holder.wareName.setText((String) map.get("WARENAME") + (String) map.get("WAREID"));
			}
			if (MapUtils.hasNonEmptyString(map, "CONDITION")) {
				holder.condition.setText((CharSequence) map.get("CONDITION"));
			}
			if (MapUtils.hasNonEmptyString(map, "NUM")) {
				holder.num.setText((CharSequence) map.get("NUM"));
			}
			if (MapUtils.hasNonEmptyString(map, "PRICE")) {
				holder.price.setText((CharSequence) map.get("PRICE"));
			}
			if (MapUtils.hasNonEmptyString(map, "STATE")) {
				// edit starts empty, so a STATE other than Y, N or C blanks the button text while
				// the status label keeps its previous value.
				String edit = "";
				// STATE is cast to String before comparing. Only N gives the button the 撤销 text; Y
				// and C both get 查看.
				if (((String)map.get("STATE")).equals("Y")) {
					edit = "查看";
					holder.state.setText("已成交");
				} else if (((String)map.get("STATE")).equals("N")) {
					edit = "撤销";
					holder.state.setText("未触发");
				} else if (((String)map.get("STATE")).equals("C")) {
					edit = "查看";
					holder.state.setText("已撤销");
				}
				holder.operate.setText(edit);
			}
			// The listener is attached whatever the STATE, so the Handler also receives clicks
			// from rows whose button reads 查看 and must tell the cases apart from the map.
			holder.operate.setOnClickListener(new CondClickListener(this, map));
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView state;
		TextView buyOrSal;
		TextView wareName;
		TextView condition;
		TextView num;
		TextView price;
		Button operate;
	}

}
