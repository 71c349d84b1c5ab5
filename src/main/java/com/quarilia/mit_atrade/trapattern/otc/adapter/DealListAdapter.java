/*
 * Renders one row per deal map, reusing row views through a holder kept in the view's tag. Each
 * field goes through DisplayUtils.setFormattedText with a colour: buy and sell, and the sign of
 * the profit, pick red or green, and other fields are white. WARE_ID, WARE_NAME, TIME_TRANS,
 * BUY_SALE, BUILD_FLAT, BUILD_PRICE, TRANS_NUM, FLAT_DIFF, TRANS_NO and ORDER_NO are read with
 * toString, so each must be present and non-null. TRADE_COMM, BUILD_NO and BUILD_DATE show --
 * whenever MapUtils.hasStringValue rejects them.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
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

public final class DealListAdapter extends BaseListAdapter {

    public DealListAdapter(Activity context, ArrayList list) {
        super(context, list);
    }

    /**
     * Inflates the row layout only when no recycled view is passed in. Otherwise it reuses the
     * holder from the tag, so each field has to be set on every call, or a reused row would keep
     * the previous deal's text.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DealViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DealViewHolder();
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.otc_trade_deal_list_item, null, false);

            viewHolder.wareName = (TextView) convertView.findViewById(R.id.txtWareName);
            viewHolder.wareId = (TextView) convertView.findViewById(R.id.txtWareId);
            viewHolder.transTime = (TextView) convertView.findViewById(R.id.txtTimeTrans);
            viewHolder.transType = (TextView) convertView.findViewById(R.id.txtTransType);
            viewHolder.buildFlat = (TextView) convertView.findViewById(R.id.txtBuildFlat);
            viewHolder.buildPrice = (TextView) convertView.findViewById(R.id.txtBuildPrice);
            viewHolder.transNum = (TextView) convertView.findViewById(R.id.txtTransNum);
            viewHolder.flatPrice = (TextView) convertView.findViewById(R.id.txtFlatPrice);
            viewHolder.flatDiff = (TextView) convertView.findViewById(R.id.txtFlatDiff);
            viewHolder.transNo = (TextView) convertView.findViewById(R.id.txtTransNo);
            viewHolder.tradeComm = (TextView) convertView.findViewById(R.id.txtTradeComm);
            viewHolder.orderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            viewHolder.buildNo = (TextView) convertView.findViewById(R.id.txtBuildNo);
            viewHolder.buildDate = (TextView) convertView.findViewById(R.id.txtBuildDate);

            // Storing the holder as the tag lets the else branch reach the views without repeating
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DealViewHolder) convertView.getTag();
        }

        // When getItem gives null, nothing is bound and the view is returned unchanged.
        Map dataMap = (Map) this.getItem(position);
        if (dataMap != null) {
            DisplayUtils.setFormattedText(viewHolder.wareId, DisplayUtils.TYPE_WHITE, dataMap.get("WARE_ID").toString(), DisplayUtils.FORMAT_PLAIN);
            DisplayUtils.setFormattedText(viewHolder.wareName, DisplayUtils.TYPE_WHITE, dataMap.get("WARE_NAME").toString(), DisplayUtils.FORMAT_PLAIN);
            DisplayUtils.setFormattedText(viewHolder.transTime, DisplayUtils.TYPE_GRAY, dataMap.get("TIME_TRANS").toString(), DisplayUtils.FORMAT_PLAIN);

            // BUY_SALE "1" shows the buy label in red; any other value shows the sell label in
            // green.
            if ("1".equals(dataMap.get("BUY_SALE").toString())) {
                DisplayUtils.setFormattedText(viewHolder.transType, DisplayUtils.TYPE_RED,
                        this.context.getResources().getString(R.string.otc_open_position_buy),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.transType, DisplayUtils.TYPE_GREEN,
                        this.context.getResources().getString(R.string.otc_open_position_sell),
                        DisplayUtils.FORMAT_PLAIN);
            }

            // BUILD_FLAT "1" selects the otc_jc text and any other value otc_pc, both in white.
            if ("1".equals(dataMap.get("BUILD_FLAT").toString())) {
                DisplayUtils.setFormattedText(viewHolder.buildFlat, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_jc), DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.buildFlat, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_pc), DisplayUtils.FORMAT_PLAIN);
            }

            DisplayUtils.setFormattedText(viewHolder.buildPrice, DisplayUtils.TYPE_WHITE,
                    NumberUtils.formatSpecialZero(dataMap.get("BUILD_PRICE").toString(), 2),
                    DisplayUtils.FORMAT_PLAIN);

            // TRANS_NUM is passed raw with FORMAT_AMOUNT, unlike the FORMAT_PLAIN used for the
            // other fields.
            DisplayUtils.setFormattedText(viewHolder.transNum, DisplayUtils.TYPE_WHITE,
                    dataMap.get("TRANS_NUM").toString(),
                    DisplayUtils.FORMAT_AMOUNT);

            // FLAT_PRICE is joined to an empty string instead of calling toString, so a missing
            // value shows as the text null rather than throwing.
            DisplayUtils.setFormattedText(viewHolder.flatPrice, DisplayUtils.TYPE_WHITE,
                    NumberUtils.formatSpecialZero("" + dataMap.get("FLAT_PRICE"),
                            2), DisplayUtils.FORMAT_PLAIN);

            // Colour follows the sign. Exactly "0.0" stays white, a parsed value above zero is
            // red, and anything else is green. For example, "3.2" is red and "-12.5" is green. A
            // zero written as "0" fails the text check, parses to 0.0, which is not above zero,
            // and so is green.
            if ("0.0".equals(dataMap.get("FLAT_DIFF").toString())) {
                DisplayUtils.setFormattedText(viewHolder.flatDiff, DisplayUtils.TYPE_WHITE,
                        NumberUtils.formatSpecialZero(dataMap.get("FLAT_DIFF").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                if (NumberUtils.parseDouble(dataMap.get("FLAT_DIFF").toString()) > 0.0) {
                    DisplayUtils.setFormattedText(viewHolder.flatDiff, DisplayUtils.TYPE_RED,
                            NumberUtils.formatSpecialZero(dataMap.get("FLAT_DIFF").toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                } else {
                    DisplayUtils.setFormattedText(viewHolder.flatDiff, DisplayUtils.TYPE_GREEN,
                            NumberUtils.formatSpecialZero(dataMap.get("FLAT_DIFF").toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                }
            }

            // Deal and order numbers carry their fixed label inside the same text view.
            DisplayUtils.setFormattedText(viewHolder.transNo, DisplayUtils.TYPE_WHITE,
                    "成交单号：" + dataMap.get("TRANS_NO").toString(), DisplayUtils.FORMAT_PLAIN);

            // TRADE_COMM is formatted with formatShortPrice rather than formatSpecialZero, and
            // shows -- when absent. BUILD_NO and BUILD_DATE below use the same fallback.
            if (MapUtils.hasStringValue(dataMap, "TRADE_COMM")) {
                DisplayUtils.setFormattedText(viewHolder.tradeComm, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_sxf) + "：" + NumberUtils.formatShortPrice(dataMap.get("TRADE_COMM").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.tradeComm, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_sxf) + "：--",
                        DisplayUtils.FORMAT_PLAIN);
            }

            DisplayUtils.setFormattedText(viewHolder.orderNo, DisplayUtils.TYPE_WHITE,
                    "委托单号：" + dataMap.get("ORDER_NO").toString(), DisplayUtils.FORMAT_PLAIN);

            if (MapUtils.hasStringValue(dataMap, "BUILD_NO")) {
                DisplayUtils.setFormattedText(viewHolder.buildNo, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_jcdh) + "：" + dataMap.get("BUILD_NO").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.buildNo, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_jcdh) + "：--",
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(dataMap, "BUILD_DATE")) {
                DisplayUtils.setFormattedText(viewHolder.buildDate, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_jcrq) + "：" + dataMap.get("BUILD_DATE").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.buildDate, DisplayUtils.TYPE_WHITE,
                        this.context.getResources().getString(R.string.otc_jcrq) + "：--",
                        DisplayUtils.FORMAT_PLAIN);
            }
        }

        return convertView;
    }

    /**
     * Holds the child views found once at inflation; one holder per inflated row.
     */
    private static final class DealViewHolder {
        TextView wareName;
        TextView wareId;
        TextView transTime;
        TextView transType;
        TextView buildFlat;
        TextView buildPrice;
        TextView transNum;
        TextView flatPrice;
        TextView flatDiff;
        TextView transNo;
        TextView tradeComm;
        TextView orderNo;
        TextView buildNo;
        TextView buildDate;
    }
}
