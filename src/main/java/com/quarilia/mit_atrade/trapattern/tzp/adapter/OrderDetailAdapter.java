/*
 * Binds a list of string maps to holding rows: item id and name, remaining quantity, sellable
 * quantity, cost price, latest price, float and market value. The adapter uses standard
 * convertView recycling. A recycled row first has all eight texts cleared, so a missing or empty
 * key shows blank instead of the previous item's value. Numeric fields pass through
 * NumberUtils.formatZeroAs with 2 as the second argument. The float's text colour follows the sign
 * of its parsed value.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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

/**
 * <订单明细Adapter>
 */
final public class OrderDetailAdapter extends BaseListAdapter
{

    private SparseArray viewCache;

    public OrderDetailAdapter(Context context, ArrayList dataList)
    {
        super(context, dataList);
        viewCache = new SparseArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolder vh;

        // Rows are recycled through convertView; the viewCache field created in the constructor
        // plays no part in this method.
        if (convertView == null)
        {
            vh = new ViewHolder();
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.tzp_trade_order_detail_list_item, null);

            // The item id is looked up by the resource name tv_wrae_id as it appears in the
            // layout, so renaming either side breaks the lookup.
            vh.wareId = (TextView) view.findViewById(R.id.tv_wrae_id);
            vh.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
            vh.wareRemain = (TextView) view.findViewById(R.id.tv_ware_remain);
            vh.canSNum = (TextView) view.findViewById(R.id.tv_can_s_num);
            vh.costPrice = (TextView) view.findViewById(R.id.tv_cost_price);
            vh.newPrice = (TextView) view.findViewById(R.id.tv_new_price);
            vh.bsFloat = (TextView) view.findViewById(R.id.tv_b_s_float);
            vh.marketVal = (TextView) view.findViewById(R.id.tv_market_val);


            view.setTag(vh);
        }
        else
        {
            // A recycled row still shows its old item's text. Clearing every field here, before
            // the conditional writes below, is what keeps stale values from surviving when the new
            // item lacks a key.
            view = convertView;
            vh = (ViewHolder) view.getTag();
            vh.wareId.setText("");
            vh.wareName.setText("");
            vh.wareRemain.setText("");
            vh.canSNum.setText("");
            vh.costPrice.setText("");
            vh.newPrice.setText("");
            vh.bsFloat.setText("");
            vh.marketVal.setText("");
        }

        // A null item leaves the row with all texts blank on a recycled view, or with the layout
        // defaults on a new one.
        Map<String, String> data = (Map<String, String>) this.getItem(position);
        if (data != null)
        {
            if (MapUtils.hasNonEmptyString(data, "WAREID"))
            {
                vh.wareId.setText(data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "WARENAME"))
            {
                vh.wareName.setText(data.get("WARENAME"));
            }

            if (MapUtils.hasNonEmptyString(data, "WAREREMAIN"))
            {
                vh.wareRemain.setText(NumberUtils.formatZeroAs(data.get("WAREREMAIN"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CANSNUM"))
            {
                vh.canSNum.setText(NumberUtils.formatZeroAs(data.get("CANSNUM"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "COSTPRICE"))
            {
                vh.costPrice.setText(NumberUtils.formatZeroAs(data.get("COSTPRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "NEWPRICE"))
            {
                vh.newPrice.setText(NumberUtils.formatZeroAs(data.get("NEWPRICE"), 2));
            }

            // The text colour is set only inside this block. When BSFLOAT is missing, a recycled
            // row keeps its old colour, but its text has already been cleared.
            if (MapUtils.hasNonEmptyString(data, "BSFLOAT"))
            {
                // The value is parsed and compared twice: -3.5 is below zero and turns green, 0
                // equals zero and turns white, and 12 falls through to red.
                if (NumberUtils.parseDouble(data.get("BSFLOAT")) < 0)
                {
                    vh.bsFloat.setTextColor(DisplayUtils.colorGreen);
                }
                else if (NumberUtils.parseDouble(data.get("BSFLOAT")) == 0)
                {
                    vh.bsFloat.setTextColor(DisplayUtils.colorWhite);
                }
                else
                {
                    vh.bsFloat.setTextColor(DisplayUtils.colorRed);
                }

                // The displayed text is formatted from the original string, not from the parsed
                // double used to choose the colour.
                vh.bsFloat.setText(NumberUtils.formatZeroAs(data.get("BSFLOAT"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "MARKETVAL"))
            {
                vh.marketVal.setText(NumberUtils.formatZeroAs(data.get("MARKETVAL"), 2));
            }

        }

        return view;
    }

    /**
     * Holds the eight TextViews of a row, both to avoid repeated lookups and so the reuse branch
     * can clear each field by name.
     */
    private static final class ViewHolder
    {

        /**
         * 标的物号
         */
        TextView wareId;

        /**
         * 标的物名称
         */
        TextView wareName;

        /**
         * 标的物余量
         */
        TextView wareRemain;

        /**
         * 可卖数量
         */
        TextView canSNum;

        /**
         * 成本价
         */
        TextView costPrice;

        /**
         * 最新价
         */
        TextView newPrice;

        /**
         * 买卖浮动
         */
        TextView bsFloat;

        /**
         * 市值
         */
        TextView marketVal;
    }
}
