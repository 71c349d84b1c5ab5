/*
 * Binds a list of string maps to rows of deal details: item id, time, deal number, buy or sell
 * side, price, quantity, deal amount and fee. getView keeps one inflated row per list position in
 * viewCache and reuses it for that position, without using the supplied convertView. Each field is
 * written only when MapUtils.hasNonEmptyString accepts its key. The time and the side go through
 * DisplayUtils so their colour and format are set together. The four numeric fields go through
 * NumberUtils.formatZeroAs with 2 as the second argument.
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
 * <成交明细Adapter>
 */
final public class DealDetailAdapter extends BaseListAdapter
{

    /**
     * One View per list position, added on first display and never removed in this class, so
     * returning to a position shows the very same row object.
     */
    private SparseArray viewCache;

    public DealDetailAdapter(Context context, ArrayList dataList)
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

        // The first call for a position inflates the layout, looks up all eight TextViews, and
        // tags the view with the holder before caching it. Any later call for that position reads
        // the holder back from the tag.
        if (this.viewCache.get(position) == null)
        {
            vh = new ViewHolder();
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.tzp_trade_deal_detail_list_item, null);

            vh.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
            vh.time = (TextView) view.findViewById(R.id.tv_time);
            vh.contNo = (TextView) view.findViewById(R.id.tv_cont_no);
            vh.buyOrSal = (TextView) view.findViewById(R.id.tv_buy_or_sal);
            vh.price = (TextView) view.findViewById(R.id.tv_price);
            vh.num = (TextView) view.findViewById(R.id.tv_num);
            vh.contMoney = (TextView) view.findViewById(R.id.tv_cont_money);
            vh.commMoney = (TextView) view.findViewById(R.id.tv_comm_money);

            view.setTag(vh);
            this.viewCache.put(position, view);
        }
        else
        {
            view = (View) this.viewCache.get(position);
            vh = (ViewHolder) view.getTag();
        }

        // A null item, or a missing or empty key, leaves the row as it was. The row belongs only
        // to this position, so the earlier text comes from a previous bind of the same position,
        // or from the layout itself.
        Map<String, String> data = (Map<String, String>) this.getItem(position);
        if (data != null)
        {
            if (MapUtils.hasNonEmptyString(data, "WAREID"))
            {
                vh.wareId.setText(data.get("WAREID"));
            }

            // The time is passed as raw text, and DisplayUtils applies the gray type and the time
            // format.
            if (MapUtils.hasNonEmptyString(data, "TIME"))
            {
                DisplayUtils.setFormattedText(vh.time, DisplayUtils.TYPE_GRAY, data.get("TIME"), DisplayUtils.FORMAT_TIME);
            }

            if (MapUtils.hasNonEmptyString(data, "CONTNO"))
            {
                vh.contNo.setText(data.get("CONTNO"));
            }

            // Only two side codes are recognised. "B" shows "买入" (buy) in red, and "S" shows "卖出"
            // (sell) in green. Any other non-empty value matches neither branch and leaves the
            // side text unchanged.
            if (MapUtils.hasNonEmptyString(data, "BUYORSAL"))
            {
                // String literal first, so the comparison itself cannot throw even though it reads
                // the map a second time.
                if ("B".equals(data.get("BUYORSAL")))
                {
                    DisplayUtils.setFormattedText(vh.buyOrSal, DisplayUtils.TYPE_RED, "买入", DisplayUtils.FORMAT_PLAIN);
                }
                else if ("S".equals(data.get("BUYORSAL")))
                {
                    DisplayUtils.setFormattedText(vh.buyOrSal, DisplayUtils.TYPE_GREEN, "卖出", DisplayUtils.FORMAT_PLAIN);
                }
            }

            // Price, quantity, deal amount and fee all share the same formatZeroAs call with 2 as
            // the second argument.
            if (MapUtils.hasNonEmptyString(data, "PRICE"))
            {
                vh.price.setText(NumberUtils.formatZeroAs(data.get("PRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "NUM"))
            {
                vh.num.setText(NumberUtils.formatZeroAs(data.get("NUM"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "CONTMONEY"))
            {
                vh.contMoney.setText(NumberUtils.formatZeroAs(data.get("CONTMONEY"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "COMMMONEY"))
            {
                vh.commMoney.setText(NumberUtils.formatZeroAs(data.get("COMMMONEY"), 2));
            }

        }

        return view;
    }

    /**
     * Holds the eight TextViews of a row, so each row's lookups run only once.
     */
    private static final class ViewHolder
    {

        /**
         * 标的物代码
         */
        TextView wareId;

        /**
         * 成交时间
         */
        TextView time;

        /**
         * 成交流水号
         */
        TextView contNo;

        /**
         * 买入/卖出
         */
        TextView buyOrSal;

        /**
         * 成交价格
         */
        TextView price;

        /**
         * 成交数量
         */
        TextView num;

        /**
         * 成交金额
         */
        TextView contMoney;

        /**
         * 手续费
         */
        TextView commMoney;
    }
}
