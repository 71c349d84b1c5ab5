/*
 * Binds a list of string maps to rows showing an order number, time, item id and name, price,
 * quantity and bail money. getView keeps one inflated row per list position in viewCache and
 * reuses it whenever that position is shown again, without using the supplied convertView. A field
 * is written only when MapUtils.hasNonEmptyString accepts its key. The time goes through
 * DisplayUtils with the gray type and the time format. The three numeric fields pass through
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
 * <申购查询Adapter>
 */
final public class ApplyQueryAdapter extends BaseListAdapter
{

    /**
     * Position-to-row cache. It fills as positions are first shown and nothing in this class
     * empties it, so a position always maps to the same View object.
     */
    private SparseArray viewCache;

    public ApplyQueryAdapter(Context context, ArrayList dataList)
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

        // On the first call for a position, the layout is inflated, all seven TextViews are looked
        // up, and the holder is stored as the view's tag before the view is cached. Later calls
        // read the holder back from that tag.
        if (this.viewCache.get(position) == null)
        {
            vh = new ViewHolder();
            // Casting the context to Activity means the adapter needs an Activity context to get a
            // LayoutInflater this way.
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.tzp_trade_apply_query_list_item, null);

            vh.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
            vh.time = (TextView) view.findViewById(R.id.tv_time);
            vh.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
            vh.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
            vh.price = (TextView) view.findViewById(R.id.tv_price);
            vh.num = (TextView) view.findViewById(R.id.tv_num);
            vh.bailMoney = (TextView) view.findViewById(R.id.tv_bail_money);

            view.setTag(vh);
            this.viewCache.put(position, view);
        }
        else
        {
            view = (View) this.viewCache.get(position);
            vh = (ViewHolder) view.getTag();
        }

        // A null item or a missing or empty key leaves the earlier text in place. Since each
        // position keeps its own cached row, that text can only come from an earlier bind of the
        // same position, or from the layout's defaults.
        Map<String, String> data = (Map<String, String>) this.getItem(position);
        if (data != null)
        {
            if (MapUtils.hasNonEmptyString(data, "ORDERNO"))
            {
                vh.orderNo.setText(data.get("ORDERNO"));
            }

            // Unlike the other fields, the time is written through DisplayUtils, which sets both
            // its style and its format in one call.
            if (MapUtils.hasNonEmptyString(data, "TIME"))
            {
                DisplayUtils.setFormattedText(vh.time, DisplayUtils.TYPE_GRAY, data.get("TIME"), DisplayUtils.FORMAT_TIME);
            }

            if (MapUtils.hasNonEmptyString(data, "WAREID"))
            {
                vh.wareId.setText(data.get("WAREID"));
            }

            if (MapUtils.hasNonEmptyString(data, "WARENAME"))
            {
                vh.wareName.setText(data.get("WARENAME"));
            }

            if (MapUtils.hasNonEmptyString(data, "PRICE"))
            {
                vh.price.setText(NumberUtils.formatZeroAs(data.get("PRICE"), 2));
            }

            if (MapUtils.hasNonEmptyString(data, "NUM"))
            {
                vh.num.setText(NumberUtils.formatZeroAs(data.get("NUM"), 2));
            }

            // Bail money is formatted the same way as price and quantity.
            if (MapUtils.hasNonEmptyString(data, "BAILMONEY"))
            {
                vh.bailMoney.setText(NumberUtils.formatZeroAs(data.get("BAILMONEY"), 2));
            }

        }

        return view;
    }

    /**
     * Holds the seven TextViews of a row, so their lookups happen once per cached row.
     */
    private static final class ViewHolder
    {
        /**
         * 流水号
         */
        TextView orderNo;

        /**
         * 时间
         */
        TextView time;

        /**
         * 标的物代码
         */
        TextView wareId;

        /**
         * 标的物名称
         */
        TextView wareName;

        /**
         * 申购价格
         */
        TextView price;

        /**
         * 申购数量
         */
        TextView num;

        /**
         * 保证金
         */
        TextView bailMoney;
    }

}
