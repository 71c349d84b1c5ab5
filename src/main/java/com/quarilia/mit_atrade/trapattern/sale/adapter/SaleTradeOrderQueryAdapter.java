/*
 * Binds order-query rows from maps of string fields. The first request for a position inflates a
 * row, keeps it in views with a holder as its tag, and returns that same row on every later call
 * for the position. Each field is written only when MapUtils.hasNonEmptyString accepts its key, so
 * an absent field leaves the text the row showed before. Side, price and status codes become fixed
 * Chinese labels; numbers and times go through NumberUtils and DisplayUtils.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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

@SuppressWarnings("rawtypes")
public final class SaleTradeOrderQueryAdapter extends BaseListAdapter {

    /**
     * Caches the seven TextViews found in one inflated row, so later binds skip findViewById.
     */
    private static final class OrderQueryViewHolder {
        TextView buyOrSale;
        TextView time;
        TextView wareName;
        TextView price;
        TextView num;
        TextView contNum;
        TextView status;
    }

    // Row views are cached per position instead of recycling convertView
    private SparseArray views = new SparseArray();

    public SaleTradeOrderQueryAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderQueryViewHolder orderQueryViewHolder;
        // The cache is keyed by position only, so a row view stays tied to its position for the
        // adapter's life, and one view is kept for every position ever shown.
        if (views.get(position)==null) {
            orderQueryViewHolder = new OrderQueryViewHolder();
            // The adapter's context must be an Activity, or this cast throws ClassCastException.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.sale_trade_order_query_list_item, null);
            orderQueryViewHolder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
            orderQueryViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            orderQueryViewHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
            orderQueryViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            orderQueryViewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
            orderQueryViewHolder.contNum = (TextView) convertView.findViewById(R.id.tv_cont_num);
            orderQueryViewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(orderQueryViewHolder);
            views.put(position, convertView);
        } else {
            convertView = (View) views.get(position);
            orderQueryViewHolder = (OrderQueryViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) this.getItem(position);
        // A null item skips all writes and returns the row exactly as it was.
        if (map != null) {
            
            if (MapUtils.hasNonEmptyString(map, "BUYORSAL")) {
                // Only "B" counts as buy (买, red); every other non-empty code, not just "S", is
                // shown as sell (卖, green).
                if ("B".equals(map.get("BUYORSAL"))){
                    orderQueryViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.red));
                    orderQueryViewHolder.buyOrSale.setText("买");
                } else {
                    orderQueryViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.green));
                    orderQueryViewHolder.buyOrSale.setText("卖");
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "TIME")){
                DisplayUtils.setFormattedText(orderQueryViewHolder.time, DisplayUtils.TYPE_WHITE, map.get("TIME"), DisplayUtils.FORMAT_TIME);
            }
            
            if (MapUtils.hasNonEmptyString(map, "WARENAME")) {
                orderQueryViewHolder.wareName.setText(map.get("WARENAME"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "PRICE")) {
                
                // A price whose parsed value is exactly 0.0 shows 市价 (market price). For example,
                // "0.00" gives 市价, while "12.5" goes to formatZeroAs with scale 2.
                if(0.0 == NumberUtils.parseDoubleOrZero(map.get("PRICE"))) {
                    orderQueryViewHolder.price.setText("市价");
                } else {
                    orderQueryViewHolder.price.setText(NumberUtils.formatZeroAs(map.get("PRICE"), 2));
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "NUM")) {
                
                // Quantities use formatZeroAs with scale 2, the same as prices.
                orderQueryViewHolder.num.setText(NumberUtils.formatZeroAs(map.get("NUM"), 2));
            }
            
            if (MapUtils.hasNonEmptyString(map, "CONTNUM")) {
                orderQueryViewHolder.contNum.setText(NumberUtils.formatZeroAs(map.get("CONTNUM"), 2));
            }
            
            if (MapUtils.hasNonEmptyString(map, "STATUS")) {
                
                // Codes A to D map to 未成交, 部分成交, 完全成交 and 已撤单 (untraded, partly traded, fully
                // traded, cancelled); any other code leaves the previous status text.
                if("A".equals(map.get("STATUS"))){
                    orderQueryViewHolder.status.setText("未成交");
                } else if("B".equals(map.get("STATUS"))){
                    orderQueryViewHolder.status.setText("部分成交");
                } else if("C".equals(map.get("STATUS"))){
                    orderQueryViewHolder.status.setText("完全成交");
                } else if("D".equals(map.get("STATUS"))){
                    orderQueryViewHolder.status.setText("已撤单");
                }
            }
        }
        
        return convertView;
    }
    
}
