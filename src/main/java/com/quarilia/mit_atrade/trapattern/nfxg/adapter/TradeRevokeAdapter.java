/*
 * Binds rows holding BUYORSAL, WARENAME, WAREID, PRICE, BAILMONEY, NUM and CONTNUM strings into
 * checkable list items, which recycle convertView. The checkedStates map and the handler are
 * package fields read by RevokeCheckListener. Ticking a row's CheckBox stores the new state under
 * that row's position and sends the row's Map to the handler. Because state lives in the map and
 * not in the CheckBox, a recycled item shows the state of the row it now represents.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TradeRevokeAdapter extends BaseListAdapter {

    /**
     * 记录每个复选框状态
     */
    Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    /**
     * Set by the constructor, this handler receives the message that RevokeCheckListener sends on
     * every check change.
     */
    Handler handler;

    public TradeRevokeAdapter(Activity context, ArrayList items, Handler handler) {
        super(context, items);
        this.handler = handler;
        // i and j advance together, so keys 0 to size-1 all start false. An empty list leaves the
        // map empty, and items added after construction get no key.
        for (int i = 0, j = 0; i < items.size(); i++, j++) {
            checkedStates.put(j, false);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new item is inflated only when convertView is null. A recycled item is rebound through
        // the holder in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_revoke_list_item, null);
            holder.buyOrSale = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_buyorsal);
            holder.wareName = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_warename);
            holder.wareId = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_wareid);
            holder.price = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_price);
            holder.bailMoney = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_bailmoney);
            holder.num = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_num);
            holder.contNum = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_contnum);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.xg_revoke_item_checkbox);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all binding, including the CheckBox listener and its state.
        Map data = (Map) items.get(position);
        if (data != null) {

            if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
                if (((String) data.get("BUYORSAL")).equals("B")) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
                } else if (((String) data.get("BUYORSAL")).equals("S")) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
                }
            }

            if (MapUtils.hasNonEmptyString(data, "WARENAME")) {
                holder.wareName.setText((String) data.get("WARENAME"));
            }

            if (MapUtils.hasNonEmptyString(data, "WAREID")) {
                holder.wareId.setText((String) data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "PRICE")) {
                holder.price.setText(NumberUtils.formatZeroAs((String) data.get("PRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "BAILMONEY")) {
                holder.bailMoney.setText(NumberUtils.formatZeroAs((String) data.get("BAILMONEY"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "NUM")) {
                holder.num.setText(NumberUtils.formatZeroAs((String) data.get("NUM"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CONTNUM")) {
                holder.contNum.setText(NumberUtils.formatZeroAs((String) data.get("CONTNUM"), 2));
            }

            // The row Map becomes the CheckBox tag, and RevokeCheckListener sends that tag as
            // msg.obj.
            holder.checkBox.setTag(data);
            // The new listener is installed before setChecked, so any change fired by setChecked
            // is recorded under this position and not under the recycled view's old one. That
            // callback also repaints the row background and sends a handler message.
            holder.checkBox.setOnCheckedChangeListener(new RevokeCheckListener(this, position));
            // get returns a boxed Boolean. A position with no seeded key unboxes null and throws
            // NullPointerException.
            holder.checkBox.setChecked(checkedStates.get(position));
        }

        return convertView;
    }

    private static final class ViewHolder {

        TextView buyOrSale;
        TextView wareName;
        TextView wareId;
        TextView price;
        TextView bailMoney;
        TextView num;
        TextView contNum;
        CheckBox checkBox;
    }
}
