/*
 * Fills display-only rows from maps, showing the TAOCANNAME, CONTMONEY and FDATE values, with no
 * click handling. Views are recycled through convertView, with a ViewHolder stored as the view
 * tag. The three text views are inflated and looked up only when no recycled view is offered.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.ArrayList;
import java.util.Map;

public final class ComboMyAdapter extends BaseListAdapter {

	/**
	 * Takes an Activity directly, which getView relies on when it casts context to reach the
	 * layout inflater.
	 */
	public ComboMyAdapter(Activity context, ArrayList ayItems) {
		super(context, ayItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_combo_my_item, null);
			holder.taocanName = (TextView) convertView.findViewById(R.id.xg_combo_my_tv_taocanname);
			holder.contMoney = (TextView) convertView.findViewById(R.id.xg_combo_my_tv_contmoney);
			holder.fdate = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_fdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field is set only when its key holds a non-empty string. Otherwise a reused view
		// keeps the text it showed for an earlier position.
		Map map = (Map) items.get(position);
		if (map != null) {
			if (MapUtils.hasNonEmptyString(map, "TAOCANNAME")) {
				holder.taocanName.setText((CharSequence) map.get("TAOCANNAME"));
			}
			if (MapUtils.hasNonEmptyString(map, "CONTMONEY")) {
				holder.contMoney.setText((CharSequence) map.get("CONTMONEY"));
			}
			if (MapUtils.hasNonEmptyString(map, "FDATE")) {
				holder.fdate.setText((CharSequence) map.get("FDATE"));
			}
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView taocanName;
		TextView contMoney;
		TextView fdate;
	}

}
