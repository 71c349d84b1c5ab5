/*
 * Binds per-contract position summaries to a compact row showing name, id, side, HOLD_NUM,
 * COUNT_PRICE and HOLD_DIFF. getView follows the usual recycling pattern: it inflates only when
 * the list passes no view and stores an OwnCollectViewHolder in the tag. Otherwise it rebinds the
 * recycled row through that holder. Colors follow the same red-for-buy and red-for-positive scheme
 * as the detail adapter, except for how zero is shown.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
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

/**
 * 按合约汇总持仓显示
 */
public final class SimpleOwnCollectAdapter extends BaseListAdapter
{
    public SimpleOwnCollectAdapter(Activity context, ArrayList<Map<String, String>> list)
    {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        OwnCollectViewHolder holder = null;
        // New rows are inflated only when the list supplies no recycled view; a recycled view must
        // have come from this method, so its tag is an OwnCollectViewHolder.
        if (view == null)
        {
            holder = new OwnCollectViewHolder();
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.otc_trade_own_collect_item_simple, null);
            holder.wareName = (TextView) view.findViewById((R.id.txtWareName));
            holder.wareId = (TextView) view.findViewById((R.id.txtWareId));
            holder.transType = (TextView) view.findViewById((R.id.txtTransType));
            holder.holdNum = (TextView) view.findViewById((R.id.txtHoldNum));
            holder.countPrice = (TextView) view.findViewById((R.id.txtCountPrice));
            holder.lossPrice = (TextView) view.findViewById((R.id.txtLossPrice));
            view.setTag(holder);
        }
        else
        {
            holder = (OwnCollectViewHolder) view.getTag();
        }
        @SuppressWarnings("unchecked")
        Map<String, String> item = (Map<String, String>) getItem(position);

        if (item != null)
        {
            // Optional keys are written only when hasStringValue accepts them, so on a recycled
            // row a missing WARE_ID, WARE_NAME or BUY_SALE leaves the previous item's text in
            // place.
            if (MapUtils.hasStringValue(item, "WARE_ID"))
            {
                DisplayUtils.setFormattedText(holder.wareId, DisplayUtils.TYPE_WHITE, item.get("WARE_ID").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            if (MapUtils.hasStringValue(item, "WARE_NAME"))
            {
                DisplayUtils.setFormattedText(holder.wareName, DisplayUtils.TYPE_WHITE, item.get("WARE_NAME").toString(), DisplayUtils.FORMAT_PLAIN);
            }
            if (MapUtils.hasStringValue(item, "BUY_SALE"))
            {
                // "1" means buy and is shown in red, and every other accepted value shows as sell
                // in green.
                if ("1".equals(item.get("BUY_SALE").toString()))//买
                {
                    DisplayUtils.setFormattedText(holder.transType, DisplayUtils.TYPE_RED, context.getResources().getString(R.string.otc_open_position_buy), DisplayUtils.FORMAT_PLAIN);
                }
                else
                {
                    DisplayUtils.setFormattedText(holder.transType, DisplayUtils.TYPE_GREEN, context.getResources().getString(R.string.otc_open_position_sell), DisplayUtils.FORMAT_PLAIN);
                }
            }
            // HOLD_NUM, COUNT_PRICE and HOLD_DIFF are read without checks, so a missing key throws
            // NullPointerException, and a non-numeric HOLD_DIFF throws NumberFormatException
            // below.
            DisplayUtils.setFormattedText(holder.holdNum, DisplayUtils.TYPE_WHITE, NumberUtils.formatShortPrice(item.get("HOLD_NUM").toString(), 2), DisplayUtils.FORMAT_AMOUNT);
            DisplayUtils.setFormattedText(holder.countPrice, DisplayUtils.TYPE_WHITE, NumberUtils.formatSpecialZero(item.get("COUNT_PRICE").toString(), 2), DisplayUtils.FORMAT_PLAIN);

            // Only a value above zero is red; zero and negatives are green, so "0.0" shows green
            // here, while the detail adapter shows it white.
            if (Double.valueOf(item.get("HOLD_DIFF").toString()) > 0)
            {
                DisplayUtils.setFormattedText(holder.lossPrice, DisplayUtils.TYPE_RED, NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }
            else
            {
                DisplayUtils.setFormattedText(holder.lossPrice, DisplayUtils.TYPE_GREEN, NumberUtils.formatSpecialZero(item.get("HOLD_DIFF").toString(), 2), DisplayUtils.FORMAT_PLAIN);
            }

        }

        return view;
    }

    /**
     * Child views are looked up once per inflated row and kept in its tag for later rebinds.
     */
    private static final class OwnCollectViewHolder
    {
        TextView wareName;
        TextView wareId;
        TextView transType;
        TextView holdNum;
        TextView countPrice;
        TextView lossPrice;
    }
}
