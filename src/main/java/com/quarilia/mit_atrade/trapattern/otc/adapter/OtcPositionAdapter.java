/*
 * Binds each position map in the adapter's list to a row view. Keyed string values such as
 * WARE_NAME, HOLD_PRICE and HOLD_DIFF are copied into text views through DisplayUtils, and red or
 * green is chosen from the trade direction or the sign of the value. getView looks the row up in
 * viewCache by position. When nothing is found it inflates a fresh layout and keeps a
 * FullViewHolder in its tag; otherwise it reads the holder back from the cached view. Each bound
 * row gets two click listeners that carry the row's map and this adapter, and each listener opens
 * a close-position activity through the adapter's context.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows held positions with their close actions.
 */
public class OtcPositionAdapter extends BaseListAdapter {
    // ********定义常量********
    private static String TAG = LogUtils.getTag(OtcPositionAdapter.class); // LOG标记

    /**
     * Keyed by list position, not by view type; getView reads it and inflates a new row whenever
     * get(position) returns null.
     */
    private SparseArray viewCache = new SparseArray(); // 视图缓存

    /**
     * Read on every bind; when false, the row's item layout is set to GONE, and getView never sets
     * it back to VISIBLE.
     */
    private boolean showItemLayout = true; // 平仓操作布局显示开关

    /**
     * OtcPositionAdapter构造函数
     */
    public OtcPositionAdapter(Context context, ArrayList data) {
        // The list goes to BaseListAdapter; each entry must be a Map, because getView casts the
        // result of getItem to Map.
        super(context, data);
    }

    /**
     * Builds or fetches the row for position and fills it from the item map; whether a row is
     * reused is decided by viewCache alone.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewX = null;
        FullViewHolder holder = null;
        if (viewCache.get(position) == null) {
            holder = new FullViewHolder();
            // The cast requires context to be an Activity, and any other Context throws
            // ClassCastException. Inflating with a null parent means the root's layout params are
            // not resolved against a parent.
            convertViewX = ((Activity) context).getLayoutInflater().inflate(R.layout.otc_own_expandable_list_item, null);
            // 绑定视图对象
            holder.wareName = (TextView) convertViewX.findViewById(R.id.tv_ware_name);
            holder.wareId = (TextView) convertViewX.findViewById(R.id.tv_ware_id);
            holder.buildDate = (TextView) convertViewX.findViewById(R.id.tv_build_date);
            holder.buySale = (TextView) convertViewX.findViewById(R.id.tv_buy_sale);
            holder.holdPrice = (TextView) convertViewX.findViewById(R.id.tv_hold_price);
            holder.holdNum = (TextView) convertViewX.findViewById(R.id.tv_hold_num);
            holder.countPrice = (TextView) convertViewX.findViewById(R.id.tv_count_price);
            holder.holdDiff = (TextView) convertViewX.findViewById(R.id.tv_hold_diff);
            holder.orderNo = (TextView) convertViewX.findViewById(R.id.tv_order_no);
            holder.flatNum = (TextView) convertViewX.findViewById(R.id.tv_flat_num);
            holder.lossPrice = (TextView) convertViewX.findViewById(R.id.tv_loss_price);
            holder.gainPrice = (TextView) convertViewX.findViewById(R.id.tv_gain_price);
            holder.totalDiff = (TextView) convertViewX.findViewById(R.id.tv_total_diff);
            holder.tradeBail = (TextView) convertViewX.findViewById(R.id.tv_trade_bail);
            holder.buildNo = (TextView) convertViewX.findViewById(R.id.tv_build_no);
            holder.timeBuild = (TextView) convertViewX.findViewById(R.id.tv_time_build);
            holder.itemLayout = (LinearLayout) convertViewX.findViewById(R.id.item);
            holder.specialCloseButton = (Button) convertViewX.findViewById(R.id.btnSpecialClosePosition);
            holder.marketCloseButton = (Button) convertViewX.findViewById(R.id.btnMarketClosePosition);

            // 保存视图持有者
            convertViewX.setTag(holder);
        } else {
            // A cached view is returned as is, so any field whose key is absent from the current
            // item keeps its earlier text.
            convertViewX = (View) viewCache.get(position);
            holder = (FullViewHolder) convertViewX.getTag();
        }

        // A null item skips all binding, including the click listeners, and the row is returned
        // unfilled.
        Map item = (Map) getItem(position);
        if (null != item) {
            // Each field is written only when MapUtils.hasStringValue passes for its key;
            // otherwise the view keeps its layout default or, for a cached row, its previous text.
            if (MapUtils.hasStringValue(item, "WARE_ID")) {
                holder.wareId.setText(((String) item.get("WARE_ID"))
                        .toString());
            }

            if (MapUtils.hasStringValue(item, "WARE_NAME")) {
                // Names longer than five characters switch to the smaller font: a six-character
                // name gets little_font_size, and a five-character one gets normal_font_size.
                // getDimension returns pixels, which pass through ScreenUtil.pxToDp before
                // setTextSize, whose one-argument form takes scaled pixels.
                if (item.get("WARE_NAME").toString().length() > 5) {
                    holder.wareName.setTextSize(ScreenUtil
                            .pxToDp(context.getResources().getDimension(
                                    R.dimen.little_font_size)));
                } else {
                    holder.wareName.setTextSize(ScreenUtil
                            .pxToDp(context.getResources().getDimension(
                                    R.dimen.normal_font_size)));
                }
                holder.wareName.setText(((String) item.get("WARE_NAME"))
                        .toString());
            }

            // A missing date shows a white "--" instead of the gray date, so this field is written
            // on every bind.
            if (MapUtils.hasStringValue(item, "BUILD_DATE")) {
                DisplayUtils.setFormattedText(holder.buildDate,
                        DisplayUtils.TYPE_GRAY, ((String) item.get("BUILD_DATE"))
                                .toString(), DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(holder.buildDate,
                        DisplayUtils.TYPE_WHITE, "--",
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "BUY_SALE")) {
                // Only the exact string "1" counts as a buy and is shown in red; every other
                // value, such as "0" or "2", falls to the green sell label.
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

            if (MapUtils.hasStringValue(item, "HOLD_PRICE")) {
                DisplayUtils.setFormattedText(holder.holdPrice,
                        DisplayUtils.TYPE_WHITE, NumberUtils
                                .formatSpecialZero(((String) item
                                        .get("HOLD_PRICE")).toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            // Unlike the prices around it, the hold count is rendered with FORMAT_AMOUNT.
            if (MapUtils.hasStringValue(item, "HOLD_NUM")) {
                DisplayUtils.setFormattedText(
                        holder.holdNum,
                        DisplayUtils.TYPE_WHITE,

                        NumberUtils.formatSpecialZero(((String) item
                                .get("HOLD_NUM")).toString(), 2),
                        DisplayUtils.FORMAT_AMOUNT);
            }

            if (MapUtils.hasStringValue(item, "COUNT_PRICE")) {
                DisplayUtils.setFormattedText(holder.countPrice,
                        DisplayUtils.TYPE_WHITE,
                        NumberUtils.formatSpecialZero(((String) item
                                .get("COUNT_PRICE")).toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "HOLD_DIFF")) {
                // The string is parsed once for each comparison. Zero is white, positive is red
                // and negative is green: "12.5" is red and "-3" is green. NaN fails all three
                // tests and leaves the text untouched, and a non-numeric string makes
                // Double.valueOf throw NumberFormatException.
                if (0.0 == (Double.valueOf(((String) item.get("HOLD_DIFF"))
                        .toString()))) {
                    DisplayUtils.setFormattedText(holder.holdDiff,
                            DisplayUtils.TYPE_WHITE,
                            NumberUtils.formatSpecialZero(((String) item
                                    .get("HOLD_DIFF")).toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                } else if (Double.valueOf(((String) item.get("HOLD_DIFF"))
                        .toString()) > 0.0) {
                    DisplayUtils.setFormattedText(holder.holdDiff,
                            DisplayUtils.TYPE_RED, NumberUtils
                                    .formatSpecialZero(((String) item
                                            .get("HOLD_DIFF")).toString(), 2),
                            DisplayUtils.FORMAT_PLAIN);
                } else if (Double.valueOf(((String) item.get("HOLD_DIFF"))
                        .toString()) < 0.0) {
                    DisplayUtils
                            .setFormattedText(
                                    holder.holdDiff,
                                    DisplayUtils.TYPE_GREEN,
                                    NumberUtils
                                            .formatSpecialZero(
                                                    ((String) item
                                                            .get("HOLD_DIFF"))
                                                            .toString(), 2),
                                    DisplayUtils.FORMAT_PLAIN);
                }
            }

            // An order number of exactly "0.0" is treated as absent and shows the "--"
            // placeholder; "0" or "0.00" is printed as is.
            if (MapUtils.hasStringValue(item, "ORDER_NO")
                    && !"0.0".equals(item.get("ORDER_NO").toString())) {
                DisplayUtils.setFormattedText(holder.orderNo,
                        DisplayUtils.TYPE_WHITE, "委托单号："
                                + item.get("ORDER_NO").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            } else {
                DisplayUtils.setFormattedText(holder.orderNo,
                        DisplayUtils.TYPE_WHITE, "委托单号：--",
                        DisplayUtils.FORMAT_PLAIN);
            }

            // FLAT_NUM and TRADE_BAIL go through formatShortPrice, while the other numbers here
            // use formatSpecialZero.
            if (MapUtils.hasStringValue(item, "FLAT_NUM")) {
                DisplayUtils.setFormattedText(holder.flatNum,
                        DisplayUtils.TYPE_WHITE, "平仓量："
                                + NumberUtils.formatShortPrice(((String) item
                                .get("FLAT_NUM")).toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "LOSS_PRICE")) {
                DisplayUtils.setFormattedText(holder.lossPrice,
                        DisplayUtils.TYPE_WHITE, "止损："
                                + NumberUtils.formatSpecialZero(
                                item.get("LOSS_PRICE").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "GAIN_PRICE")) {
                DisplayUtils.setFormattedText(holder.gainPrice,
                        DisplayUtils.TYPE_WHITE, "止盈："
                                + NumberUtils.formatSpecialZero(
                                item.get("GAIN_PRICE").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "TOTAL_DIFF")) {
                DisplayUtils.setFormattedText(holder.totalDiff,
                        DisplayUtils.TYPE_WHITE, "累计盈亏："
                                + NumberUtils.formatSpecialZero(
                                item.get("TOTAL_DIFF").toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "TRADE_BAIL")) {
                DisplayUtils.setFormattedText(holder.tradeBail,
                        DisplayUtils.TYPE_WHITE, "占用订金："
                                + NumberUtils.formatShortPrice(((String) item
                                .get("TRADE_BAIL")).toString(), 2),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "BUILD_NO")) {
                DisplayUtils.setFormattedText(holder.buildNo,
                        DisplayUtils.TYPE_WHITE, "建仓单号："
                                + item.get("BUILD_NO").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            }

            if (MapUtils.hasStringValue(item, "TIME_BUILD")) {
                DisplayUtils.setFormattedText(holder.timeBuild,
                        DisplayUtils.TYPE_WHITE, "建仓日期："
                                + item.get("BUILD_DATE").toString(),
                        DisplayUtils.FORMAT_PLAIN);
            }

            // Hiding happens after every field is filled, so a hidden layout still carries the
            // current item's text.
            if (!showItemLayout) {
                holder.itemLayout.setVisibility(View.GONE);
            }

            // New listeners are created on every bind, each holding the current item map, so a
            // click opens the close screen for the map bound most recently to that row.
            holder.specialCloseButton
                    .setOnClickListener(new PositionSpecialCloseClickListener(this,
                            item));

            holder.marketCloseButton
                    .setOnClickListener(new PositionMarketCloseClickListener(this,
                            item));
        }

        return convertViewX;
    }

    /**
     * Hold view component reference.
     */
    private static final class FullViewHolder {
        // 平仓按钮
        Button marketCloseButton;
        Button specialCloseButton;
        TextView wareName;
        TextView wareId;
        TextView buildDate;
        TextView buySale;

        TextView holdPrice;
        TextView holdNum;
        TextView countPrice;
        TextView holdDiff;

        TextView orderNo;
        TextView flatNum;
        TextView lossPrice;
        TextView gainPrice;
        TextView totalDiff;
        TextView tradeBail;
        TextView buildNo;
        TextView timeBuild;
        /**
         * Set to GONE in getView when showItemLayout is false.
         */
        LinearLayout itemLayout;
    }

}
