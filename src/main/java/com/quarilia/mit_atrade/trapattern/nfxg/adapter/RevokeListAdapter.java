/*
 * Lists selectable rows, each showing SERIALNO, DATE, WAREID, NUM, MONEYDAYS and MONEYRATE, with a
 * check box tagged with the row's SERIALNO. It keeps one inflated view per position in a
 * SparseArray and ignores convertView. clearCache empties that cache so views are rebuilt on their
 * next bind. Each bind sets a RevokeCheckListener built with this adapter on the check box.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class RevokeListAdapter extends BaseListAdapter {

    /**
     * Dropping the cached views makes every position inflate a fresh view on its next getView.
     * This also discards the checked state held by the old check boxes.
     */
    public void clearCache() {
	views.clear();
    }

    Handler handler;

    private SparseArray views = new SparseArray();

    public RevokeListAdapter(Context context, ArrayList ayItems, Handler handler) {
	super(context, ayItems);

	this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	View parentView;

	// Because each position keeps its own cached view and nothing here sets the checked state, a
	// check box stays checked or unchecked for that position across binds.
	if (views.get(position) == null) {
	    holder = new ViewHolder();
	    parentView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_financial_today_apply_for_list_item, null);
	    holder.serialNo = (TextView) parentView.findViewById(R.id.tv_serial_no);
	    holder.date = (TextView) parentView.findViewById(R.id.tv_date);
	    holder.wareId = (TextView) parentView.findViewById(R.id.tv_ware_id);
	    holder.num = (TextView) parentView.findViewById(R.id.tv_num);
	    holder.moneyDays = (TextView) parentView.findViewById(R.id.tv_money_days);
	    holder.moneyRate = (TextView) parentView.findViewById(R.id.tv_money_rate);
	    holder.checkBox = (CheckBox) parentView.findViewById(R.id.cb_selected);
	    parentView.setTag(holder);
	    views.put(position, parentView);
	} else {
	    parentView = (View) views.get(position);
	    holder = (ViewHolder) parentView.getTag();
	}

	Map map = (Map) this.getItem(position);

	if (map != null) {
	    if (MapUtils.hasNonEmptyString(map, "SERIALNO")) {
		holder.serialNo.setText((CharSequence) map.get("SERIALNO"));
	    }
	    if (MapUtils.hasNonEmptyString(map, "DATE")) {
		holder.date.setText((CharSequence) map.get("DATE"));
	    }
	    if (MapUtils.hasNonEmptyString(map, "WAREID")) {
		holder.wareId.setText((CharSequence) map.get("WAREID"));
	    }
	    if (MapUtils.hasNonEmptyString(map, "NUM")) {
		// NUM and MONEYDAYS use NumberUtils.formatScale with 2, while MONEYRATE uses formatZeroAs
		// and then has "%" added by reading the text back.
		holder.num.setText(NumberUtils.formatScale((String) map.get("NUM"), 2));
	    }
	    if (MapUtils.hasNonEmptyString(map, "MONEYDAYS")) {
		holder.moneyDays.setText(NumberUtils.formatScale((String) map.get("MONEYDAYS"), 2));
	    }
	    if (MapUtils.hasNonEmptyString(map, "MONEYRATE")) {
		holder.moneyRate.setText(NumberUtils.formatZeroAs((String) map.get("MONEYRATE"), 2));
		holder.moneyRate.setText(holder.moneyRate.getText() + "%");
	    }

	    // The tag holds the SERIALNO value, or null if the key is absent, so the check listener
	    // can tell which row changed from the view alone.
	    holder.checkBox.setTag(map.get("SERIALNO"));
	    // 设置选中事件
	    holder.checkBox.setOnCheckedChangeListener(new RevokeCheckListener(this));
	}

	return parentView;
    }

    private static final class ViewHolder {
	TextView serialNo;
	TextView date;
	TextView wareId;
	TextView num;
	TextView moneyDays;
	TextView moneyRate;
	CheckBox checkBox;
    }

}
