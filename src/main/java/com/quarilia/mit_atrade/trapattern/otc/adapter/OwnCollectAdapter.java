/*
 * Renders one row per held position map, reusing row views through a holder kept in the tag. Each
 * row's close button is wired to open the market close screen for that row. WARE_ID, WARE_NAME and
 * BUY_SALE are bound only when MapUtils.hasStringValue accepts them. HOLD_NUM, COUNT_PRICE,
 * HOLD_DIFF, BUILD_PRICE, HOLD_PRICE and TRADE_BAIL are read with toString, so each must be
 * present and non-null.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

public final class OwnCollectAdapter extends BaseListAdapter {

    public OwnCollectAdapter(Activity context, ArrayList list) {
        super(context, list);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OwnCollectViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new OwnCollectViewHolder();
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.otc_trade_own_collect_item, null, false);

            viewHolder.wareName = (TextView) convertView.findViewById(R.id.txtWareName);
            viewHolder.wareId = (TextView) convertView.findViewById(R.id.txtWareId);
            viewHolder.transType = (TextView) convertView.findViewById(R.id.txtTransType);
            viewHolder.holdNum = (TextView) convertView.findViewById(R.id.txtHoldNum);
            viewHolder.countPrice = (TextView) convertView.findViewById(R.id.txtCountPrice);
            viewHolder.lossPrice = (TextView) convertView.findViewById(R.id.txtLossPrice);
            viewHolder.buildPrice = (TextView) convertView.findViewById(R.id.txtBuildPrice);
            viewHolder.holdPrice = (TextView) convertView.findViewById(R.id.txtHoldPrice);
            viewHolder.tradeBail = (TextView) convertView.findViewById(R.id.txtTradeBail);
            viewHolder.closePositionButton = (Button) convertView.findViewById(R.id.btnMarketClosePosition);

            // Storing the holder as the tag lets the else branch reach the views, including the
            // close button, without repeating findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OwnCollectViewHolder) convertView.getTag();
        }

        // When getItem gives null, nothing is bound, the button keeps its earlier listener, and
        // the view is returned unchanged.
        Map dataMap = (Map) this.getItem(position);
        if (dataMap != null) {
            if (MapUtils.hasStringValue(dataMap, "WARE_ID")) {
                DisplayUtils.setFormattedText(viewHolder.wareId, DisplayUtils.TYPE_WHITE,
                        dataMap.get("WARE_ID").toString(), DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(dataMap, "WARE_NAME")) {
                DisplayUtils.setFormattedText(viewHolder.wareName, DisplayUtils.TYPE_WHITE,
                        dataMap.get("WARE_NAME").toString(), DisplayUtils.FORMAT_PLAIN);
            }

            // BUY_SALE "1" gives the buy label in red; any other accepted value gives the sell
            // label in green.
            if (MapUtils.hasStringValue(dataMap, "BUY_SALE")) {
                if ("1".equals(dataMap.get("BUY_SALE").toString())) {
                    DisplayUtils.setFormattedText(viewHolder.transType, DisplayUtils.TYPE_RED,
                            this.context.getResources().getString(R.string.otc_open_position_buy),
                            DisplayUtils.FORMAT_PLAIN);
                } else {
                    DisplayUtils.setFormattedText(viewHolder.transType, DisplayUtils.TYPE_GREEN,
                            this.context.getResources().getString(R.string.otc_open_position_sell),
                            DisplayUtils.FORMAT_PLAIN);
                }
            }

            // HOLD_NUM is formatted with formatShortPrice and then displayed with FORMAT_AMOUNT.
            DisplayUtils.setFormattedText(viewHolder.holdNum, DisplayUtils.TYPE_WHITE,
                    NumberUtils.formatShortPrice(dataMap.get("HOLD_NUM").toString(), 2),
                    DisplayUtils.FORMAT_AMOUNT);
            DisplayUtils.setFormattedText(viewHolder.countPrice, DisplayUtils.TYPE_WHITE,
                    NumberUtils.formatSpecialZero(dataMap.get("COUNT_PRICE").toString(), 2),
                    DisplayUtils.FORMAT_PLAIN);

            // Double.valueOf throws NumberFormatException on text that is not a number, and a
            // missing key throws NullPointerException at toString; neither is caught here. A value
            // above zero is red, and zero or below is green. For example, "2" is red and "-3.5" is
            // green.
            double holdDiff = Double.valueOf( dataMap.get("HOLD_DIFF").toString());
            if (holdDiff > 0) {
                DisplayUtils.setFormattedText(viewHolder.lossPrice, DisplayUtils.TYPE_RED,
                        NumberUtils.formatSpecialZero(dataMap.get("HOLD_DIFF").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(viewHolder.lossPrice, DisplayUtils.TYPE_GREEN,
                        NumberUtils.formatSpecialZero(dataMap.get("HOLD_DIFF").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            // BUILD_PRICE and HOLD_PRICE use formatSpecialZero with 2 and TRADE_BAIL uses
            // formatShortPrice with 2, each shown behind a label.
            DisplayUtils.setFormattedText(viewHolder.buildPrice, DisplayUtils.TYPE_WHITE,
                    this.context.getResources().getString(R.string.otc_jjj) + ":" + NumberUtils.formatSpecialZero( dataMap.get("BUILD_PRICE").toString(), 2),
                    DisplayUtils.FORMAT_PLAIN);
            DisplayUtils.setFormattedText(viewHolder.holdPrice, DisplayUtils.TYPE_WHITE,
                    "持均价："+NumberUtils.formatSpecialZero(dataMap.get("HOLD_PRICE").toString(), 2),
                    DisplayUtils.FORMAT_PLAIN);
            DisplayUtils.setFormattedText(viewHolder.tradeBail, DisplayUtils.TYPE_WHITE,
                    this.context.getResources().getString(R.string.otc_zydj) + ":" + NumberUtils.formatShortPrice(dataMap.get("TRADE_BAIL").toString(), 2),
                    DisplayUtils.FORMAT_PLAIN);

            // A new listener is set on every bind, so a recycled button opens the row it now
            // shows, not the row it was first built for.
            viewHolder.closePositionButton.setOnClickListener(new MarketClosePositionListener(this, dataMap));

        }

        return convertView;
    }

    /**
     * Holds the child views found once at inflation, including the close button that each bind
     * rewires.
     */
    private static final class OwnCollectViewHolder {
        TextView wareName;
        TextView wareId;
        TextView transType;
        TextView holdNum;
        TextView countPrice;
        TextView buildPrice;
        TextView holdPrice;
        TextView tradeBail;
        TextView lossPrice;
        Button closePositionButton;
    }
}
