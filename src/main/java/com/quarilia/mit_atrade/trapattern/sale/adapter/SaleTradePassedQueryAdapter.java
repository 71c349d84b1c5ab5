/*
 * Binds rows of trade records from maps of string fields. A position's row is inflated once,
 * stored in views with its holder as tag, and returned again on every later call for that
 * position. Fields are written only when their key holds a non-empty string, so a missing field
 * keeps the row's earlier text. The row shows LOTDATE, the requested ware id and name, price,
 * quantity, REQMONEY and TRADECOMM.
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
public final class SaleTradePassedQueryAdapter extends BaseListAdapter {

    /**
     * Holds the seven TextViews of one row; bailMoney receives REQMONEY and commMoney receives
     * TRADECOMM.
     */
    private static final class PassedQueryViewHolder {
        TextView time;
        TextView wareId;
        TextView wareName;
        TextView price;
        TextView num;
        TextView bailMoney;
        TextView commMoney;
    }

    // Row views are cached per position instead of recycling convertView
    private SparseArray views = new SparseArray();

    public SaleTradePassedQueryAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PassedQueryViewHolder passedQueryViewHolder;
        // Only the first request for a position inflates; later requests return that same view, so
        // its holder and texts persist across binds.
        if (views.get(position)==null) {
            passedQueryViewHolder = new PassedQueryViewHolder();
            // The layout inflater needs the adapter's context to be an Activity; any other Context
            // throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.sale_trade_passed_query_list_item, null);
            passedQueryViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            passedQueryViewHolder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
            passedQueryViewHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
            passedQueryViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            passedQueryViewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
            passedQueryViewHolder.bailMoney = (TextView) convertView.findViewById(R.id.tv_bail_money);
            passedQueryViewHolder.commMoney = (TextView) convertView.findViewById(R.id.tv_comm_money);
            convertView.setTag(passedQueryViewHolder);
            views.put(position, convertView);
        } else {
            convertView = (View) views.get(position);
            passedQueryViewHolder = (PassedQueryViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) this.getItem(position);
        if (map != null) {
            
            // LOTDATE is formatted with FORMAT_DATE, whereas the other sale adapters here format
            // TIME with FORMAT_TIME.
            if (MapUtils.hasNonEmptyString(map, "LOTDATE")){
                DisplayUtils.setFormattedText(passedQueryViewHolder.time, DisplayUtils.TYPE_WHITE, map.get("LOTDATE"), DisplayUtils.FORMAT_DATE);
            }
            
            
            if (MapUtils.hasNonEmptyString(map, "REQWAREID")){
                passedQueryViewHolder.wareId.setText(map.get("REQWAREID"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "REQWARENAME")){
                passedQueryViewHolder.wareName.setText(map.get("REQWARENAME"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "PRICE")){
                
                // A zero price shows 市价 (market price) instead of a number. For example, "0.00"
                // gives 市价, while "8.3" goes to formatZeroAs with scale 2.
                if(0.0 == NumberUtils.parseDoubleOrZero(map.get("PRICE"))) {
                    passedQueryViewHolder.price.setText("市价");
                } else {
                    passedQueryViewHolder.price.setText(NumberUtils.formatZeroAs(map.get("PRICE"), 2));
                }
            }
            
            // Quantity and both money columns all use formatZeroAs with scale 2.
            if (MapUtils.hasNonEmptyString(map, "NUM")){
                passedQueryViewHolder.num.setText(NumberUtils.formatZeroAs(map.get("NUM"), 2));
            }
            
            if (MapUtils.hasNonEmptyString(map, "REQMONEY")){
                passedQueryViewHolder.bailMoney.setText(NumberUtils.formatZeroAs(map.get("REQMONEY"), 2));
            }
            
            if (MapUtils.hasNonEmptyString(map, "TRADECOMM")){
                passedQueryViewHolder.commMoney.setText(NumberUtils.formatZeroAs(map.get("TRADECOMM"), 2));
            }
        }
        // Returns the cached view for this position, whether or not the item was null.
        return convertView;
    }
    
}
