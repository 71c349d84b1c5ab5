/*
 * Fills a compact position row with WARE_NAME, WARE_ID, BUILD_DATE, BUY_SALE, HOLD_PRICE,
 * HOLD_NUM, COUNT_PRICE and HOLD_DIFF. It follows the same colour rules as OtcPositionAdapter, but
 * has no close buttons or click handling. getView inflates otc_own_expandable_list_simple_item
 * whenever viewCache holds nothing for the position, keeps a SimpleViewHolder in the view's tag,
 * and otherwise reads the holder back from the cached view.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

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

public final class OtcSimplePositionAdapter extends BaseListAdapter {

    /**
     * Looked up by list position; a new row is inflated whenever get(position) returns null.
     */
    private SparseArray viewCache = new SparseArray();

    /**
     * Every list entry must be a Map, because getView casts the result of getItem to Map.
     */
    public OtcSimplePositionAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertViewX = null;
        SimpleViewHolder holder = null;
        if (viewCache.get(position) == null) {
            holder = new SimpleViewHolder();
            // Requires context to be an Activity, or the cast throws ClassCastException.
            convertViewX = ((Activity) context).getLayoutInflater().inflate(R.layout.otc_own_expandable_list_simple_item, null);
            // 绑定视图对象
            holder.wareName = (TextView) convertViewX.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) convertViewX.findViewById(R.id.tv_ware_id);
            holder.buildDate = (TextView) convertViewX.findViewById(R.id.tv_build_date);
            holder.buySale = (TextView) convertViewX.findViewById(R.id.tv_buy_sale);
            holder.holdPrice = (TextView) convertViewX.findViewById(R.id.tv_hold_price);
            holder.holdNum = (TextView) convertViewX.findViewById(R.id.tv_hold_num);
            holder.countPrice = (TextView) convertViewX.findViewById(R.id.tv_count_price);
            holder.holdDiff = (TextView) convertViewX.findViewById(R.id.tv_hold_diff);

            // 保存视图持有者
            convertViewX.setTag(holder);
        } else {
            convertViewX = (View) viewCache.get(position);
            holder = (SimpleViewHolder) convertViewX.getTag();
        }
        // A null item returns the row unfilled.
        Map item = (Map) this.getItem(position);

        if (null != item) {
            // 产品
            if (MapUtils.hasValue(item, "WARE_ID")) {
                holder.wareId.setText(item.get("WARE_ID").toString());
            }
            if (MapUtils.hasValue(item, "WARE_NAME")) {
                holder.wareName.setText(item.get("WARE_NAME").toString());
            }

            // A missing date shows a white "--" in place of the gray date.
            if (MapUtils.hasValue(item, "BUILD_DATE")) {
                DisplayUtils.setFormattedText(holder.buildDate, DisplayUtils.TYPE_GRAY, item.get("BUILD_DATE").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(holder.buildDate, DisplayUtils.TYPE_WHITE, "--", DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasValue(item, "BUY_SALE")) {
                // Only the exact string "1" is a red buy; any other value is a green sell.
                if ("1".equals(item.get("BUY_SALE").toString())) {
                    DisplayUtils.setFormattedText(
                            holder.buySale,
                            DisplayUtils.TYPE_RED,
                            context.getResources().getString(
                                    R.string.otc_open_position_buy),
                            DisplayUtils.FORMAT_PLAIN);
                } else {
                    DisplayUtils
                            .setFormattedText(
                                    holder.buySale,
                                    DisplayUtils.TYPE_GREEN,
                                    context.getResources()
                                            .getString(
                                                    R.string.otc_open_position_sell),
                                    DisplayUtils.FORMAT_PLAIN);
                }
            }

            if (MapUtils.hasValue(item, "HOLD_PRICE")) {
                DisplayUtils.setFormattedText(holder.holdPrice,
                        DisplayUtils.TYPE_WHITE, NumberUtils
                                .formatSpecialZero(item.get("HOLD_PRICE").toString(),
                                        2), DisplayUtils.FORMAT_PLAIN);
            }

            // The quantity uses formatShortPrice here, while OtcPositionAdapter formats HOLD_NUM
            // with formatSpecialZero.
            if (MapUtils.hasValue(item, "HOLD_NUM")) {
                DisplayUtils.setFormattedText(holder.holdNum, DisplayUtils.TYPE_WHITE,
                        NumberUtils.formatShortPrice(item.get("HOLD_NUM").toString(), 2),
                        DisplayUtils.FORMAT_AMOUNT);
            }

            if (MapUtils.hasValue(item, "COUNT_PRICE")) {
                DisplayUtils.setFormattedText(holder.countPrice, DisplayUtils.TYPE_WHITE,
                        NumberUtils.formatSpecialZero(item.get("COUNT_PRICE").toString(),
                                2), DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasValue(item, "HOLD_DIFF")) {
                // Zero is white, positive is red and negative is green, so "-0.8" is green. NaN
                // matches none of the tests and leaves the text unchanged, and non-numeric text
                // makes Double.valueOf throw NumberFormatException.
                if (0.0 == (Double.valueOf(item.get("HOLD_DIFF").toString()))) {
                    DisplayUtils.setFormattedText(holder.holdDiff, DisplayUtils.TYPE_WHITE,
                            NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                } else if (Double.valueOf(item.get("HOLD_DIFF").toString()) > 0.0) {
                    DisplayUtils.setFormattedText(holder.holdDiff,
                            DisplayUtils.TYPE_RED, NumberUtils
                                    .formatSpecialZero(item.get("HOLD_DIFF").toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                } else if (Double.valueOf(item.get("HOLD_DIFF").toString()) < 0.0) {
                    DisplayUtils.setFormattedText(holder.holdDiff, DisplayUtils.TYPE_GREEN,
                            NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                }
            }
        }
        // On a cached row, keys absent from the item leave the earlier text in place.
        return convertViewX;
    }

    /**
     * 视图持有者
     */
    private static final class SimpleViewHolder {

        TextView wareName;
        TextView wareId;
        TextView buildDate;
        TextView buySale;
        TextView holdPrice;
        TextView holdNum;
        TextView countPrice;
        TextView holdDiff;
    }
}
