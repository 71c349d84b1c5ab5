/*
 * Binds each position map to a detail row. getView takes a row from viewCache or inflates a new
 * one, keeps its child views in an OwnDetailViewHolder stored as the view tag, then writes each
 * field through DisplayUtils with a color chosen from the value. Buy and positive floating results
 * are red, while sell and negative results are green. Each bind also attaches new
 * SpecialCloseClickListener and MarketCloseClickListener objects that hold the row map. Those
 * listeners reach back into this adapter for its context and TAG.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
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
import com.quarilia.mit_atrade.trapattern.otc.trade.OwnTradeFragment;

import java.util.ArrayList;
import java.util.Map;

/**
 * 持仓明细 适配器
 */
public final class OwnDetailAdapter extends BaseListAdapter
{
    /**
     * The log tag is built from OwnTradeFragment rather than this class, and both close listeners
     * in this package share it.
     */
    static final String TAG = LogUtils.getTag(OwnTradeFragment.class);
    /**
     * Keyed by list position; when an entry exists, getView reuses that stored view and its tag
     * holder instead of inflating.
     */
    private SparseArray viewCache = new SparseArray();

    /**
     * When false, getView hides each bound row's itemLayout with GONE.
     */
    private boolean itemVisible = true; // 是否显示详情


    /**
     * getView casts context to Activity to get its layout inflater, so the context passed here
     * must be an Activity.
     */
    public OwnDetailAdapter(Activity context, ArrayList<Map<String, String>> OwnDetailItems)
    {
        super(context, OwnDetailItems);
    }

    /**
     * Builds or fetches the row, then binds the item's fields; if getItem returns null, the row is
     * returned without being bound.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        OwnDetailViewHolder holder = null;
        // With no cache entry for the position, a new row is inflated with a null parent, and each
        // child is looked up once so later binds go through the holder.
        if (viewCache.get(position) == null)
        {
            holder = new OwnDetailViewHolder();
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.otc_trade_own_detail_item, null);
            holder.wareName = (TextView) view.findViewById((R.id.txtWareName));
            holder.wareId = (TextView) view.findViewById((R.id.txtWareId));
            holder.buildDate = (TextView) view.findViewById((R.id.txtBuildDate));
            holder.transType = (TextView) view.findViewById((R.id.txtTransType));
            holder.holdPrice = (TextView) view.findViewById((R.id.txtHoldPrice));
            holder.holdNum = (TextView) view.findViewById((R.id.txtHoldNum));
            holder.countPrice = (TextView) view.findViewById((R.id.txtCountPrice));
            holder.lossPrice = (TextView) view.findViewById((R.id.txtLossPrice));

            holder.orderNo = (TextView) view.findViewById((R.id.txtOrderNo));
            holder.flatNum = (TextView) view.findViewById((R.id.txtFlatNum));
            holder.stopLossPrice = (TextView) view.findViewById((R.id.txtStopLossPrice));
            holder.stopGainPrice = (TextView) view.findViewById((R.id.txtStopGainPrice));
            holder.totalGainPrice = (TextView) view.findViewById((R.id.txtTotalGainPrice));
            holder.tradeBail = (TextView) view.findViewById((R.id.txtTradeBail));
            holder.buildNo = (TextView) view.findViewById((R.id.txtBuildNo));
            holder.timeBuild = (TextView) view.findViewById((R.id.txtTimeBuild));

            // This container holds the detail part of the row that itemVisible can collapse.
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item);

            holder.specialCloseButton = (Button) view.findViewById(R.id.btnSpecialClosePosition);
            holder.marketCloseButton = (Button) view.findViewById(R.id.btnMarketClosePosition);

            // The cached branch below reads this tag back, so every row view must carry its holder
            // here.
            view.setTag(holder);
        }
        else
        {
            // A cached row gets its holder from the tag, so any view stored in viewCache needs an
            // OwnDetailViewHolder tag.
            view = (View) viewCache.get(position);
            holder = (OwnDetailViewHolder) view.getTag();
        }
        @SuppressWarnings("unchecked")
        Map<String, String> item = (Map<String, String>) getItem(position);

        if (item != null)
        {
            // 更新UI
            if (MapUtils.hasStringValue(item, "WARE_ID"))
            {
                // Optional keys like this one are written only when MapUtils.hasStringValue
                // accepts them; otherwise the TextView keeps the text it already has.
                DisplayUtils.setFormattedText(holder.wareId, DisplayUtils.TYPE_WHITE, item.get("WARE_ID").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            if (MapUtils.hasStringValue(item, "WARE_NAME"))
            {
                DisplayUtils.setFormattedText(holder.wareName, DisplayUtils.TYPE_WHITE, item.get("WARE_NAME").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            if (MapUtils.hasStringValue(item, "BUILD_DATE"))
            {
                DisplayUtils.setFormattedText(holder.buildDate, DisplayUtils.TYPE_GRAY, item.get("BUILD_DATE").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                // A missing build date shows the placeholder -- in white, not the gray used for a
                // real date.
                DisplayUtils.setFormattedText(holder.buildDate, DisplayUtils.TYPE_WHITE, "--", DisplayUtils.FORMAT_PLAIN);
            }
            if (MapUtils.hasStringValue(item, "BUY_SALE"))
            {
                // BUY_SALE "1" means buy and is shown in red, any other accepted value shows as
                // sell in green, and a missing value leaves transType unchanged.
                if ("1".equals(item.get("BUY_SALE").toString()))//买
                {
                    DisplayUtils.setFormattedText(holder.transType, DisplayUtils.TYPE_RED, context.getResources().getString(R.string.otc_open_position_buy), DisplayUtils.FORMAT_PLAIN);
                }
                else
                {
                    DisplayUtils.setFormattedText(holder.transType, DisplayUtils.TYPE_GREEN, context.getResources().getString(R.string.otc_open_position_sell), DisplayUtils.FORMAT_PLAIN);
                }
            }

            // From here on, keys are read without checks, so a missing HOLD_PRICE, HOLD_NUM,
            // COUNT_PRICE, HOLD_DIFF, FLAT_NUM, LOSS_PRICE, GAIN_PRICE, TOTAL_DIFF or TRADE_BAIL
            // makes toString throw NullPointerException.
            DisplayUtils.setFormattedText(holder.holdPrice, DisplayUtils.TYPE_WHITE, NumberUtils.formatSpecialZero(item.get("HOLD_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            // Quantity goes through formatShortPrice with FORMAT_AMOUNT, while the price fields
            // use formatSpecialZero with FORMAT_PLAIN.
            DisplayUtils.setFormattedText(holder.holdNum, DisplayUtils.TYPE_WHITE, NumberUtils.formatShortPrice(item.get("HOLD_NUM").toString(), 2), DisplayUtils.FORMAT_AMOUNT);

            if ("0.0".equals(NumberUtils.formatShortPrice(item.get("COUNT_PRICE").toString(), 2)))
            {
            }
            DisplayUtils.setFormattedText(holder.countPrice, DisplayUtils.TYPE_WHITE, NumberUtils.formatSpecialZero(item.get("COUNT_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);


            // Only the exact string "0.0" stays white; anything else is parsed, with values above
            // zero shown red and the rest green. For example "12.5" is red, "-3" is green, and "0"
            // or "0.00" is also green because only the literal "0.0" is caught first. A
            // non-numeric value throws NumberFormatException from Double.valueOf.
            if ("0.0".equals(item.get("HOLD_DIFF").toString()))
            {
                DisplayUtils.setFormattedText(holder.lossPrice, DisplayUtils.TYPE_WHITE, NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else if (Double.valueOf(item.get("HOLD_DIFF").toString()) > 0)
            {
                DisplayUtils.setFormattedText(holder.lossPrice, DisplayUtils.TYPE_RED, NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.lossPrice, DisplayUtils.TYPE_GREEN, NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }

            // The order number is shown only when present and not the literal "0.0"; otherwise the
            // label is followed by --.
            if (MapUtils.hasStringValue(item, "ORDER_NO") && !"0.0".equals(item.get("ORDER_NO").toString()))
            {
                DisplayUtils.setFormattedText(holder.orderNo, DisplayUtils.TYPE_WHITE, "委托单号：" + item.get("ORDER_NO").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.orderNo, DisplayUtils.TYPE_WHITE, "委托单号：--", DisplayUtils.FORMAT_PLAIN);
            }
            //平仓量
            if ("0".equals(item.get("FLAT_NUM").toString()))
            {
                // The closed-quantity label comes from the otc_pcl string resource, followed by a
                // full-width colon and the amount from formatShortPrice.
                DisplayUtils.setFormattedText(holder.flatNum, DisplayUtils.TYPE_WHITE, context.getResources().getString(R.string.otc_pcl) + "：" + NumberUtils.formatShortPrice(item.get("FLAT_NUM").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.flatNum, DisplayUtils.TYPE_WHITE, context.getResources().getString(R.string.otc_pcl) + "：" + NumberUtils.formatShortPrice(item.get("FLAT_NUM").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            // 止损价
            if ("0.0".equals(NumberUtils.formatShortPrice(item.get("LOSS_PRICE").toString(), 2)))
            {
                // If the formatShortPrice result is exactly "0.0", that result is passed on
                // through formatScale with two places; any other value goes straight to
                // formatSpecialZero.
                DisplayUtils.setFormattedText(holder.stopLossPrice, DisplayUtils.TYPE_WHITE, "止损：" + NumberUtils.formatScale(NumberUtils.formatShortPrice(item.get("LOSS_PRICE").toString(), 2), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.stopLossPrice, DisplayUtils.TYPE_WHITE, "止损：" + NumberUtils.formatSpecialZero(item.get("LOSS_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            // 止盈价
            if ("0.0".equals(item.get("GAIN_PRICE").toString()))
            {
                DisplayUtils.setFormattedText(holder.stopGainPrice, DisplayUtils.TYPE_WHITE, "止盈：" + NumberUtils.formatSpecialZero(item.get("GAIN_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.stopGainPrice, DisplayUtils.TYPE_WHITE, "止盈：" + NumberUtils.formatSpecialZero(item.get("GAIN_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            // 累计盈亏
            if ("0.0".equals(item.get("TOTAL_DIFF").toString()))
            {
                DisplayUtils.setFormattedText(holder.totalGainPrice, DisplayUtils.TYPE_WHITE, "累计盈亏：" + NumberUtils.formatSpecialZero(item.get("TOTAL_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.totalGainPrice, DisplayUtils.TYPE_WHITE, "累计盈亏：" + NumberUtils.formatSpecialZero(item.get("TOTAL_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            // 占用订金
            if ("0.0".equals(item.get("TRADE_BAIL").toString()))
            {
                // The deposit label is a literal prefix when the value is exactly "0.0" and the
                // otc_zydj string resource otherwise, and the amount uses formatShortPrice in both
                // cases.
                DisplayUtils.setFormattedText(holder.tradeBail, DisplayUtils.TYPE_WHITE, "占用订金：" + NumberUtils.formatShortPrice(item.get("TRADE_BAIL").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.tradeBail, DisplayUtils.TYPE_WHITE, context.getResources().getString(R.string.otc_zydj) + "：" + NumberUtils.formatShortPrice(item.get("TRADE_BAIL").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            // 建仓单号
            if (MapUtils.hasStringValue(item, "BUILD_NO"))
            {
                DisplayUtils.setFormattedText(holder.buildNo, DisplayUtils.TYPE_WHITE, context.getResources().getString(R.string.otc_jcdh) + "：" + item.get("BUILD_NO").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            // 建仓日期
            if (MapUtils.hasStringValue(item, "TIME_BUILD"))
            {
                DisplayUtils.setFormattedText(holder.timeBuild, DisplayUtils.TYPE_WHITE, context.getResources().getString(R.string.otc_jcrq) + "：" + item.get("BUILD_DATE").toString(), DisplayUtils.FORMAT_PLAIN);
            }

            // 设置产品详情隐藏
            if (itemVisible == false)
            {
                // GONE removes itemLayout from the layout entirely rather than only hiding it from
                // sight.
                holder.itemLayout.setVisibility(View.GONE);
            }

            // 指价平仓
            holder.specialCloseButton.setOnClickListener(new SpecialCloseClickListener(this, item));
            // 市价平仓
            holder.marketCloseButton.setOnClickListener(new MarketCloseClickListener(this, item));
        }

        // Whenever the item is non-null, the returned row carries new listeners bound to this
        // position's map, so its buttons act on the item now shown.
        return view;
    }


    /**
     * Per-row cache of child views, kept in the row's tag so each bind skips repeated findViewById
     * calls.
     */
    private static final class OwnDetailViewHolder
    {
        TextView wareName;
        TextView wareId;
        TextView buildDate;
        TextView transType;
        TextView holdPrice;
        TextView holdNum;
        TextView countPrice;
        TextView lossPrice;

        TextView orderNo;
        TextView flatNum;
        TextView stopLossPrice;
        TextView stopGainPrice;
        TextView totalGainPrice;
        TextView tradeBail;
        TextView buildNo;
        TextView timeBuild;

        LinearLayout itemLayout; // 是否显示详情

        /**
         * The click listeners on these buttons are replaced on every bind with a non-null item.
         */
        Button specialCloseButton;
        Button marketCloseButton;
    }

}
