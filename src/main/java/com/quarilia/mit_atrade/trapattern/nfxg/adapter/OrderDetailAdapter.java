/*
 * Binds rows whose Map holds string fields into inflated list items: GOODSNUM, RHNUMBER,
 * SWARENAME, WAREID, CONSULTFLAT, FLATSCALE, CONSULTCOST and CONSULTMARKVAL. It does not recycle
 * convertView. Instead it keeps one inflated view per list position in cachedViews, and it rebinds
 * that same view whenever the position is requested again. A field is written only when its key
 * holds a non-empty string. Numbers pass through NumberUtils.formatZeroAs with 2, and the two
 * signed values are colored by sign.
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
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

public final class OrderDetailAdapter extends BaseListAdapter {

    // Cache created views
    private SparseArray cachedViews;

    public OrderDetailAdapter(Context context, ArrayList items) {
        super(context, items);
        cachedViews = new SparseArray();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // SparseArray.get returns null for a position that has not been seen yet, and that is the
        // only case that inflates a new item. Entries are added here and never removed, so the
        // cache grows to one view per position shown.
        if (cachedViews.get(position) == null) {

            holder = new ViewHolder();
            // The Context given to the constructor must be an Activity, because its LayoutInflater
            // is reached through this cast.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_order_detail_list_item, null);
            holder.buyOrSale = (TextView) view.findViewById(R.id.tv_buy_or_sale);
            holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
            holder.num = (TextView) view.findViewById(R.id.tv_num);
            holder.consultFlat = (TextView) view.findViewById(R.id.tv_consult_flat);
            holder.flatScale = (TextView) view.findViewById(R.id.tv_flat_scale);
            holder.consultCost = (TextView) view.findViewById(R.id.tv_consulat_cost);
            holder.consultMarkVal = (TextView) view.findViewById(R.id.tv_consulat_mark_val);
            // The holder stored as the tag is what the cached branch reads back, so it avoids
            // repeating the findViewById lookups.
            view.setTag(holder);
            cachedViews.put(position, view);

        } else {

            view = (View) cachedViews.get(position);
            holder = (ViewHolder) view.getTag();
        }

        Map data = (Map) getItem(position);
        if (data != null) {

            // The side is decided only when both counts are present, and a positive GOODSNUM wins
            // even if RHNUMBER is also positive. Example: GOODSNUM "0" and RHNUMBER "3" fail the
            // first test, so the row shows a green 卖 with the quantity formatted from "3".
            // Non-numeric text makes Double.valueOf throw NumberFormatException.
            if (MapUtils.hasNonEmptyString(data, "GOODSNUM") && MapUtils.hasNonEmptyString(data, "RHNUMBER")) {

                if (Double.valueOf(data.get("GOODSNUM").toString()) > 0) {
                    holder.buyOrSale.setTextColor(DisplayUtils.colorRed);
                    holder.buyOrSale.setText("买");
                    holder.num.setText(NumberUtils.formatZeroAs((String) data.get("GOODSNUM"), 2));
                } else if (Double.valueOf(data.get("RHNUMBER").toString()) > 0) {
                    holder.buyOrSale.setTextColor(DisplayUtils.colorGreen);
                    holder.buyOrSale.setText("卖");
                    holder.num.setText(NumberUtils.formatZeroAs(data.get("RHNUMBER").toString(), 2));
                } else {
                    // When neither count is above zero, the side and the quantity are both
                    // blanked.
                    holder.buyOrSale.setText("");
                    holder.num.setText("");
                }
            }

            if (MapUtils.hasNonEmptyString(data, "WAREID") && MapUtils.hasNonEmptyString(data, "SWARENAME")) {

                // If the name plus the id is longer than four characters, the little font is used.
                // For example, "ABC" plus "12" is 5 characters and gets little_font_size, while
                // "AB" plus "12" keeps normal_font_size. getDimension returns pixels, and pxToDp
                // converts them before setTextSize.
                if (((String) data.get("SWARENAME") + (String) data.get("WAREID")).length() > 4) {
                    holder.wareName.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.little_font_size)));
                } else {
                    holder.wareName.setTextSize(ScreenUtil.pxToDp(context.getResources().getDimension(R.dimen.normal_font_size)));
                }
                holder.wareName.setText(data.get("SWARENAME") + "" + data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "CONSULTFLAT")) {

                // Sign coloring works as follows: negative is green, exactly zero is white and
                // positive is red. For example, "-0.5" is green and "0" is white.
                if (Double.valueOf(data.get("CONSULTFLAT").toString()) < 0) {
                    holder.consultFlat.setTextColor(DisplayUtils.colorGreen);
                } else if (Double.valueOf(data.get("CONSULTFLAT").toString()) == 0) {
                    holder.consultFlat.setTextColor(DisplayUtils.colorWhite);
                } else {
                    holder.consultFlat.setTextColor(DisplayUtils.colorRed);
                }

                holder.consultFlat.setText(NumberUtils.formatZeroAs((String) data.get("CONSULTFLAT"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "FLATSCALE")) {

                if (Double.valueOf(data.get("FLATSCALE").toString()) < 0) {
                    holder.flatScale.setTextColor(DisplayUtils.colorGreen);
                } else if (Double.valueOf(data.get("FLATSCALE").toString()) == 0) {
                    holder.flatScale.setTextColor(DisplayUtils.colorWhite);
                } else {
                    holder.flatScale.setTextColor(DisplayUtils.colorRed);
                }

                // The percent sign is appended after formatting, so the formatter receives only
                // the number.
                holder.flatScale.setText(NumberUtils.formatZeroAs((String) data.get("FLATSCALE"), 2));
                holder.flatScale.setText(holder.flatScale.getText() + "%");
            }

            if (MapUtils.hasNonEmptyString(data, "CONSULTCOST")) {
                holder.consultCost.setText(NumberUtils.formatZeroAs((String) data.get("CONSULTCOST"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CONSULTMARKVAL")) {
                holder.consultMarkVal.setText(NumberUtils.formatZeroAs((String) data.get("CONSULTMARKVAL"), 2));
            }
        }

        return view;
    }

    /**
     * Holds the seven TextViews of one item and is stored as the view's tag.
     */
    private static final class ViewHolder {

        TextView buyOrSale;
        TextView wareName;
        TextView num;
        TextView consultFlat;
        TextView flatScale;
        TextView consultCost;
        TextView consultMarkVal;
    }
}
