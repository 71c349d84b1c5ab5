/*
 * List adapter for today's deals. It inflates one row per position, keeps that row in a
 * SparseArray for later calls, and ignores convertView, so each position always gets back its own
 * view. Each call fills the row from the map at that position: side, ware id and name, price, and
 * two quantities passed through formatZeroAs with 2. A field is written only when its key holds a
 * non-empty string.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class TodayDealAdapter extends BaseListAdapter {
    // 按位置缓存的列表项视图。
    private SparseArray<View> views = new SparseArray<View>();

    public TodayDealAdapter(Context context, ArrayList<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View itemView = views.get(position);
        if (itemView == null) {
            holder = new ViewHolder();
            // context must be an Activity, or the cast throws.
            itemView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_today_deal_list_item, null);
            holder.buySell = (TextView) itemView.findViewById(R.id.tv_buy_or_sale);
            holder.wareName = (TextView) itemView.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) itemView.findViewById(R.id.tv_ware_id);
            holder.conPrice = (TextView) itemView.findViewById(R.id.tv_con_price);
            holder.contNum = (TextView) itemView.findViewById(R.id.tv_cont_num);
            holder.contQty = (TextView) itemView.findViewById(R.id.tv_cont_qty);
            itemView.setTag(holder);

            views.put(position, itemView);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        
        Map<String, String> data = (Map<String, String>)getItem(position);
        // A null item leaves the row's text unchanged. A key that is missing or empty leaves that
        // field's earlier text in place.
        if (data != null) {
            if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
                // "B" shows 买 in red and "S" shows 卖 in green. Any other code leaves the side text
                // as it was.
                if ("B".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buySell, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
                }
                else if ("S".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buySell, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
                }
            }
            if (MapUtils.hasNonEmptyString(data, "WAREID")) {
                holder.wareId.setText(data.get("WAREID"));
            }
            if (MapUtils.hasNonEmptyString(data, "WARENAME")) {
                holder.wareName.setText(data.get("WARENAME"));
            }
            if (MapUtils.hasNonEmptyString(data, "CONPRICE")) {
                // The price and both quantities are all passed to formatZeroAs with 2 as the
                // second argument.
                holder.conPrice.setText(NumberUtils.formatZeroAs(data.get("CONPRICE"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "CONTNUM")) {
                holder.contNum.setText(NumberUtils.formatZeroAs(data.get("CONTNUM"), 2));
            }
            if (MapUtils.hasNonEmptyString(data, "CONTQTY")) {
                holder.contQty.setText(NumberUtils.formatZeroAs(data.get("CONTQTY"), 2));
            }
        }

        return itemView;
    }

    /**
     * Holds the row's text views so that a cached row can be refilled without looking them up
     * again.
     */
    private static final class ViewHolder {
        TextView buySell;
        TextView wareName;
        TextView wareId;
        TextView conPrice;
        TextView contNum;
        TextView contQty;
    }
}
