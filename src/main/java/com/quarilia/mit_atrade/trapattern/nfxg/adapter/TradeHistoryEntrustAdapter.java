/*
 * Binds rows whose Map holds BUYORSAL, WARENAME, WAREID, PRICE, NUM, STATUS, FDATE and FTIME
 * strings into list items. It ignores convertView and caches one inflated view per position in
 * cachedViews. Every TextView is cleared first, and each field is then filled only when its key
 * holds a non-empty string, so an absent or unmapped value shows blank. STATUS codes A to D become
 * status words, and BUYORSAL becomes a red 买 or a green 卖.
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

public final class TradeHistoryEntrustAdapter extends BaseListAdapter {

    // Cache created views
    private SparseArray cachedViews;

    public TradeHistoryEntrustAdapter(Context context, ArrayList items) {
        super(context, items);
        cachedViews = new SparseArray();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // A new item is inflated only for a position not yet in the cache. Entries are added per
        // new position and are not removed here.
        if (cachedViews.get(position) == null) {

            holder = new ViewHolder();
            // The Context given to the constructor must be an Activity for this cast to work.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_history_entrust_list_item, null);
            holder.buyOrSale = (TextView) view.findViewById(R.id.tv_buy_or_sale);
            holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
            holder.num = (TextView) view.findViewById(R.id.tv_num);
            holder.status = (TextView) view.findViewById(R.id.tv_c_status);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
            cachedViews.put(position, view);

        } else {

            view = (View) cachedViews.get(position);
            holder = (ViewHolder) view.getTag();
        }

        Map data = (Map) getItem(position);
        // Every field is cleared before binding, so a rebind shows blank instead of earlier text.
        // This holds for a null item and for missing or unmapped keys.
        holder.buyOrSale.setText("");
        holder.wareName.setText("");
        holder.wareId.setText("");
        holder.price.setText("");
        holder.num.setText("");
        holder.status.setText("");
        holder.date.setText("");
        holder.time.setText("");
        if (data != null) {

            // Only "B" and "S" are mapped, and any other code leaves the cleared field blank.
            if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
                if ("B".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
                } else if ("S".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
                }
            }

            if (MapUtils.hasNonEmptyString(data, "WARENAME")) {
                holder.wareName.setText((CharSequence) data.get("WARENAME"));
            }

            if (MapUtils.hasNonEmptyString(data, "WAREID")) {
                holder.wareId.setText((CharSequence) data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "PRICE")) {
                // PRICE and NUM are passed through formatZeroAs with 2 before display.
                holder.price.setText(NumberUtils.formatZeroAs((String) data.get("PRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "NUM")) {
                holder.num.setText(NumberUtils.formatZeroAs((String) data.get("NUM"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "STATUS")) {

                // The status codes map to text as follows: A is 未成交 (not filled), B is 部分成交
                // (partly filled), C is 完全成交 (fully filled) and D is 已撤单 (cancelled). Any other
                // code stays blank. Example: "C" shows 完全成交.
                if ("A".equals(data.get("STATUS"))) {
                    holder.status.setText("未成交");
                } else if ("B".equals(data.get("STATUS"))) {
                    holder.status.setText("部分成交");
                } else if ("C".equals(data.get("STATUS"))) {
                    holder.status.setText("完全成交");
                } else if ("D".equals(data.get("STATUS"))) {
                    holder.status.setText("已撤单");
                }
            }

            if (MapUtils.hasNonEmptyString(data, "FDATE")) {
                holder.date.setText((CharSequence) data.get("FDATE"));
            }

            // FTIME is handed to DisplayUtils with TYPE_GRAY and FORMAT_TIME instead of being set
            // raw.
            if (MapUtils.hasNonEmptyString(data, "FTIME")) {
                DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_GRAY, (String) data.get("FTIME"), DisplayUtils.FORMAT_TIME);
            }
        }

        return view;
    }

    /**
     * Holds the eight TextViews, stored as the view tag, so a cached view is rebound without new
     * lookups.
     */
    private static final class ViewHolder {

        TextView buyOrSale;
        TextView wareName;
        TextView wareId;
        TextView price;
        TextView num;
        TextView status;
        TextView date;
        TextView time;
    }
}
