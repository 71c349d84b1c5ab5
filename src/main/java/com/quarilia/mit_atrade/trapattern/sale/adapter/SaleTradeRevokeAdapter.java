/*
 * Binds the revoke list, one selectable row per order map, and reports selections through a
 * Handler. Rows are kept in views by position, and clearViews drops them so the next pass inflates
 * fresh rows. Each bind fills the texts, tags the checkbox with the order's SERIALNO, WAREID and
 * DATE joined by commas, and installs a new RevokeCheckedListener. That listener reads handler to
 * post each check change.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
public final class SaleTradeRevokeAdapter extends BaseListAdapter {
    
    /**
     * Package-private so RevokeCheckedListener can obtain messages from it; every check change is
     * posted through this handler.
     */
    Handler handler;

    /**
     * Holds the eight TextViews and the selection CheckBox of one row.
     */
    private static final class RevokeViewHolder {
        TextView orderNo;
        TextView time;
        TextView wareId;
        TextView wareName;
        TextView trustPrice;
        TextView trustNum;
        TextView status;
        TextView buyOrSale;
        CheckBox checkBox;
    }

    // Row views are cached per position instead of recycling convertView
    private SparseArray views = new SparseArray();

    public SaleTradeRevokeAdapter(Context context, ArrayList items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    /**
     * Empties the position cache, so each row is inflated again on its next getView. This also
     * drops checked states and backgrounds left on the old row views.
     */
    public void clearViews() {
        views.clear();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RevokeViewHolder revokeViewHolder;
        // A cached row keeps its CheckBox checked state and its background between binds, because
        // nothing below resets them.
        if (views.get(position)==null) {
            revokeViewHolder = new RevokeViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.sale_trade_revoke_list_item, null);
            revokeViewHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            revokeViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            revokeViewHolder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
            revokeViewHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
            revokeViewHolder.trustPrice = (TextView) convertView.findViewById(R.id.tv_trust_price);
            revokeViewHolder.trustNum = (TextView) convertView.findViewById(R.id.tv_trust_num);
            revokeViewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            revokeViewHolder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sal);
            revokeViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(revokeViewHolder);
            views.put(position, convertView);
        } else {
            convertView = (View) views.get(position);
            revokeViewHolder = (RevokeViewHolder) convertView.getTag();
        }
        
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) this.getItem(position);
        if (map != null) {
            
            if (MapUtils.hasNonEmptyString(map, "SERIALNO")) {
                revokeViewHolder.orderNo.setText(map.get("SERIALNO"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "TIME")) {
                DisplayUtils.setFormattedText(revokeViewHolder.time, DisplayUtils.TYPE_GRAY, map.get("TIME"), DisplayUtils.FORMAT_TIME);
            }
            
            if (MapUtils.hasNonEmptyString(map, "WAREID")) {
                revokeViewHolder.wareId.setText(map.get("WAREID"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "WARENAME")) {
                revokeViewHolder.wareName.setText(map.get("WARENAME"));
            }
            
            if (MapUtils.hasNonEmptyString(map, "BUYORSAL")) {
                
                // Colour and text are chosen separately: B is red with 买入, S is green with 卖出, and
                // any other code turns green but keeps the previous text.
                if ("B".equals(map.get("BUYORSAL"))){
                    revokeViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    revokeViewHolder.buyOrSale.setTextColor(context.getResources().getColor(R.color.green));
                }
                
                if ("B".equals(map.get("BUYORSAL"))){
                    revokeViewHolder.buyOrSale.setText("买入");
                } else if ("S".equals(map.get("BUYORSAL"))){
                    revokeViewHolder.buyOrSale.setText("卖出");
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "PRICE")) {
                
                // Price uses the object returned by parseDouble and formats with formatScale
                // rather than formatZeroAs; a zero value still shows 市价.
                if(NumberUtils.parseDouble(map.get("PRICE")).doubleValue() == 0.0) {
                    revokeViewHolder.trustPrice.setText("市价");
                } else {
                    revokeViewHolder.trustPrice.setText(NumberUtils.formatScale(map.get("PRICE"), 2));
                }
            }
            
            if (MapUtils.hasNonEmptyString(map, "NUM")) {
                // Remaining quantity: ordered minus already traded
                double num = NumberUtils.parseDoubleOrZero(map.get("NUM"));
                // Example: NUM "100" with CONTNUM "30" gives 70.0, which becomes the string "70.0"
                // and is formatted at scale 2. CONTNUM is parsed without a hasNonEmptyString
                // check.
                double trustMinusNum = ArithmeticUtils.subtract(num, NumberUtils.parseDoubleOrZero(map.get("CONTNUM")));
                revokeViewHolder.trustNum.setText(NumberUtils.formatScale(trustMinusNum + "", 2));
            }
            
            
            if (MapUtils.hasNonEmptyString(map, "STATUS")) {
                
                // Uses the same A to D status labels as the order-query list; other codes keep the
                // old text.
                if("A".equals(map.get("STATUS"))){
                    revokeViewHolder.status.setText("未成交");
                } else if("B".equals(map.get("STATUS"))){
                    revokeViewHolder.status.setText("部分成交");
                } else if("C".equals(map.get("STATUS"))){
                    revokeViewHolder.status.setText("完全成交");
                } else if("D".equals(map.get("STATUS"))){
                    revokeViewHolder.status.setText("已撤单");
                }
            }
            
            // The tag format is SERIALNO,WAREID,DATE, and string concatenation writes "null" for
            // any missing key. The listener passes this string on as the message obj.
            revokeViewHolder.checkBox.setTag(map.get("SERIALNO") + ","
                    + map.get("WAREID") + "," + map.get("DATE"));
            // A fresh listener replaces the previous one on every bind so it holds the current
            // map, whose STATUS decides whether a check change carries selection data.
            RevokeCheckedListener revokeCheckedListener = new RevokeCheckedListener(this, map);
            revokeViewHolder.checkBox.setOnCheckedChangeListener(revokeCheckedListener);
        }
        
        return convertView;
    }
    
}
