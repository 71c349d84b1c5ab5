/*
 * Binds rows of a list in which each row map fills four text fields and carries a submit button.
 * Pressing the button passes that row's map to the Handler supplied by the owner, through
 * ComboDoClickListener. Views are recycled through convertView, with a ViewHolder kept as the view
 * tag, so findViewById runs only when a row is first inflated.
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

public final class ComboDoAdapter extends BaseListAdapter {
	
	/**
	 * Package-private so that ComboDoClickListener can read it when it builds its message; it is
	 * the only path from a row click back to the owning screen.
	 */
	Handler handler;

	public ComboDoAdapter(Context context, ArrayList ayItems, Handler handler) {
		super(context, ayItems);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The context must be an Activity because its layout inflater is used here; any other
			// Context type throws ClassCastException at this cast.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_combo_do_item, null);
			holder.timeLimit = (TextView) convertView.findViewById(R.id.xg_combo_do_tv_timelimit);
			holder.contMoney = (TextView) convertView.findViewById(R.id.xg_combo_do_tv_contmoney);
			holder.comm = (TextView) convertView.findViewById(R.id.xg_combo_do_tv_comm);
			holder.taocanName = (TextView) convertView.findViewById(R.id.xg_combo_do_tv_taocanname);
			holder.submitBtn = (Button) convertView.findViewById(R.id.xg_combo_do_btn_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each field is set only when its key holds a non-empty string according to
		// MapUtils.hasNonEmptyString. Otherwise a recycled row keeps whatever that field showed
		// for its previous position.
		Map map = (Map) items.get(position);
		if (map != null) {
			if (MapUtils.hasNonEmptyString(map, "TIMELIMIT")) {
				holder.timeLimit.setText((CharSequence) map.get("TIMELIMIT"));
			}
			if (MapUtils.hasNonEmptyString(map, "CONTMONEY")) {
				holder.contMoney.setText((CharSequence) map.get("CONTMONEY"));
			}
			if (MapUtils.hasNonEmptyString(map, "COMM")) {
				holder.comm.setText((CharSequence) map.get("COMM"));
			}
			if (MapUtils.hasNonEmptyString(map, "TAOCANNAME")) {
				holder.taocanName.setText((CharSequence) map.get("TAOCANNAME"));
			}
			// A new listener is attached on every bind and replaces the one from the row's
			// previous position, so a click sends the map currently shown.
			holder.submitBtn.setOnClickListener(new ComboDoClickListener(this, map));
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView timeLimit;
		TextView contMoney;
		TextView comm;
		TextView taocanName;
		Button submitBtn;
	}

}
