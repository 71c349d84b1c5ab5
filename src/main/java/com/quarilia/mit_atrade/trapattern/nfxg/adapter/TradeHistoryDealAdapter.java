/*
 * Binds rows whose Map holds BUYORSAL, WAREID, SWARENAME, CONTPRICE, CONTNUM, CONTQTY, FDATE and
 * FTIME strings into list items. It ignores convertView and keeps one inflated view per position
 * in cachedViews, which grows with every new position shown. A field is written only when its key
 * holds a non-empty string. BUYORSAL becomes a red 买 or a green 卖, the numbers pass through
 * NumberUtils.formatZeroAs with 2, and FTIME is drawn gray through DisplayUtils.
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

public final class TradeHistoryDealAdapter extends BaseListAdapter {

    // Cache created views
    private SparseArray cachedViews;

    public TradeHistoryDealAdapter(Context context, ArrayList items) {
        super(context, items);
        cachedViews = new SparseArray();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // Only a position not yet cached inflates a new item. A cached position gets back its own
        // view, never another row's.
        if (cachedViews.get(position) == null) {

            holder = new ViewHolder();
            // The Context given to the constructor must be an Activity for this cast to work.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_history_deal_list_item, null);
            holder.buyOrSale = (TextView) view.findViewById(R.id.tv_buy_or_sale);
            holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
            holder.conPrice = (TextView) view.findViewById(R.id.tv_con_price);
            holder.contNum = (TextView) view.findViewById(R.id.tv_cont_num);
            holder.contQty = (TextView) view.findViewById(R.id.tv_cont_qty);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
            cachedViews.put(position, view);

        } else {

            view = (View) cachedViews.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // getItem is inherited from BaseListAdapter, and a null item leaves the view exactly as it
        // was.
        Map data = (Map) getItem(position);
        if (data != null) {

            // Only "B" and "S" are mapped, and any other code leaves buyOrSale unchanged. Example:
            // "S" shows 卖 in green.
            if (MapUtils.hasNonEmptyString(data, "BUYORSAL")) {
                if ("B".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
                } else if ("S".equals(data.get("BUYORSAL"))) {
                    DisplayUtils.setFormattedText(holder.buyOrSale, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
                }
            }

            if (MapUtils.hasNonEmptyString(data, "WAREID")) {
                // WAREID, SWARENAME and FDATE are shown raw, without any number formatting.
                holder.wareId.setText((CharSequence) data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "SWARENAME")) {
                holder.wareName.setText((CharSequence) data.get("SWARENAME"));
            }

            if (MapUtils.hasNonEmptyString(data, "CONTPRICE")) {
                // CONTPRICE, CONTNUM and CONTQTY all share the same formatZeroAs(value, 2) call.
                holder.conPrice.setText(NumberUtils.formatZeroAs((String) data.get("CONTPRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CONTNUM")) {
                holder.contNum.setText(NumberUtils.formatZeroAs((String) data.get("CONTNUM"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CONTQTY")) {
                holder.contQty.setText(NumberUtils.formatZeroAs((String) data.get("CONTQTY"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "FDATE")) {
                holder.date.setText((CharSequence) data.get("FDATE"));
            }

            if (MapUtils.hasNonEmptyString(data, "FTIME")) {
                // FTIME is handed to DisplayUtils with TYPE_GRAY and FORMAT_TIME instead of being
                // set directly.
                DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_GRAY, (String) data.get("FTIME"), DisplayUtils.FORMAT_TIME);
            }
        }

        return view;
    }

    /**
     * Holds the item's eight TextViews and is stored as the view's tag, so a cached view is
     * rebound without new lookups.
     */
    private static final class ViewHolder {

        TextView buyOrSale;
        TextView wareName;
        TextView wareId;
        TextView conPrice;
        TextView contNum;
        TextView contQty;
        TextView date;
        TextView time;
    }
}
