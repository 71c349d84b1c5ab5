/*
 * Binds revoked-order query rows from maps of string fields. A position's row is inflated once,
 * kept in views with its holder as tag, and returned on every later call for that position. Fields
 * are written only for keys holding non-empty strings, so missing data keeps the earlier text.
 * Each row shows side, ware id and name, price, the quantity left after CONTNUM, and TIME and
 * CANCELTIME, both in time format.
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
import com.quarilia.mit_atrade.commons.util.number.ArithmeticUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("rawtypes")
public final class SaleTradeRevokeQueryAdapter extends BaseListAdapter {

    /**
     * Seven TextViews of one row; orderTime takes TIME and revokeTime takes CANCELTIME.
     */
    private static final class RevokeQueryViewHolder {
        TextView buyOrSale;
        TextView wareId;
        TextView wareName;
        TextView price;
        TextView num;
        TextView orderTime;
        TextView revokeTime;
    }

    // Row views are cached per position instead of recycling convertView
    private SparseArray views = new SparseArray();

    public SaleTradeRevokeQueryAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RevokeQueryViewHolder revokeQueryViewHolder;
        // The view stored on first use is returned for this position on all later calls, with its
        // holder recovered from the tag.
        if (views.get(position)==null) {
            revokeQueryViewHolder = new RevokeQueryViewHolder();
            // The adapter's context must be an Activity for this cast to hold.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.sale_trade_revoke_query_list_item, null);
            revokeQueryViewHolder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
            revokeQueryViewHolder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
            revokeQueryViewHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
            revokeQueryViewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            revokeQueryViewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
            revokeQueryViewHolder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            revokeQueryViewHolder.revokeTime = (TextView) convertView.findViewById(R.id.tv_revoke_time);
            convertView.setTag(revokeQueryViewHolder);
            views.put(position, convertView);
        } else {
            convertView = (View) views.get(position);
            revokeQueryViewHolder = (RevokeQueryViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) this.getItem(position);
        if (map != null) {
            
            if (MapUtils.hasNonEmptyString(map, "BUYORSAL")) {
                // Only "B" is buy (买, red); every other non-empty code shows as sell (卖, green).
                if ("B".equals(map.get("BUYORSAL"))){
                    revokeQueryViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.red));
                    revokeQueryViewHolder.buyOrSale.setText("买");
                } else {
                    revokeQueryViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.green));
                    revokeQueryViewHolder.buyOrSale.setText("卖");
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "WAREID")){
                revokeQueryViewHolder.wareId.setText(map.get("WAREID"));
            }
          
            if (MapUtils.hasNonEmptyString(map, "WARENAME")) {
                revokeQueryViewHolder.wareName.setText(map.get("WARENAME"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "PRICE")) {
                
                // A price that parses to 0.0, for example "0", is shown as 市价 (market price); any
                // other price goes to formatZeroAs with scale 2.
                if(0.0 == NumberUtils.parseDoubleOrZero(map.get("PRICE"))) {
                    revokeQueryViewHolder.price.setText("市价");
                } else {
                    revokeQueryViewHolder.price.setText(NumberUtils.formatZeroAs(map.get("PRICE"), 2));
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "NUM")) {
                // Remaining quantity: ordered minus already traded
                double num = NumberUtils.parseDoubleOrZero(map.get("NUM"));
                // Example: NUM "50" with CONTNUM "20" gives 30.0, which becomes "30.0" and is
                // formatted at scale 2. CONTNUM is parsed without a hasNonEmptyString check.
                double trustMinusNum = ArithmeticUtils.subtract(num, NumberUtils.parseDoubleOrZero(map.get("CONTNUM")));
                revokeQueryViewHolder.num.setText(NumberUtils.formatScale(trustMinusNum + "", 2));
            }
            
            if (MapUtils.hasNonEmptyString(map, "TIME")){
                // Order time and cancel time use the same white time format, and each is written
                // only when its own key is present.
                DisplayUtils.setFormattedText(revokeQueryViewHolder.orderTime, DisplayUtils.TYPE_WHITE, map.get("TIME"), DisplayUtils.FORMAT_TIME);
            }
            
            if (MapUtils.hasNonEmptyString(map, "CANCELTIME")){
                DisplayUtils.setFormattedText(revokeQueryViewHolder.revokeTime, DisplayUtils.TYPE_WHITE, map.get("CANCELTIME"), DisplayUtils.FORMAT_TIME);
            }
        }
        // Returns the cached row even when the item is null.
        return convertView;
    }
    
}
