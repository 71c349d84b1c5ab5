/*
 * Binds a list of string maps to rows of past orders: item id and name, order date and time,
 * serial number, side, price and quantity. The adapter uses standard convertView recycling, and
 * each bind rewrites all eight fields, so a recycled row shows only the current item. The side
 * label's colour depends on BUYORSAL. The price uses the signed type with the percent format, and
 * the quantity uses the highlight type with the amount format.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Map;

public final class HisOrderAdapter extends BaseListAdapter
{
    public HisOrderAdapter(Activity context, ArrayList arraylist)
    {
        super(context, arraylist);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // A new row is inflated only when the list offers none to recycle, and its holder is
        // stored as the tag so a recycled row can reuse the lookups.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            
            convertView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_his_order_item, null);
            
            viewHolder.code = (TextView) convertView.findViewById(R.id.txtCode);
            viewHolder.name = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.agentDate = (TextView) convertView.findViewById(R.id.txtAgentDate);
            viewHolder.agentTime = (TextView) convertView.findViewById(R.id.txtAgentTime);
            viewHolder.agentNo = (TextView) convertView.findViewById(R.id.txtAgentNo);
            viewHolder.agentType = (TextView) convertView.findViewById(R.id.txtAgentType);
            viewHolder.agentPrice = (TextView) convertView.findViewById(R.id.txtAgentPrice);
            viewHolder.agentNum = (TextView) convertView.findViewById(R.id.txtAgentNum);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The map comes straight from the inherited items list by position. A null entry leaves
        // whatever a recycled row was showing.
        Map<String, String> map = (Map<String, String>) items.get(position);
        
        if (map != null)
        {
        	   DisplayUtils.setFormattedText(viewHolder.code, DisplayUtils.TYPE_WHITE,map.get("WAREID"),DisplayUtils.FORMAT_PLAIN);
        	   DisplayUtils.setFormattedText(viewHolder.name, DisplayUtils.TYPE_WHITE,map.get("WARENAME"),DisplayUtils.FORMAT_PLAIN);
        	   // FDATE and FTIME are drawn separately: the date in white with the date format, and
        	   // the time in gray with the time format.
        	   DisplayUtils.setFormattedText(viewHolder.agentDate, DisplayUtils.TYPE_WHITE,map.get("FDATE"),DisplayUtils.FORMAT_DATE);
        	   DisplayUtils.setFormattedText(viewHolder.agentTime, DisplayUtils.TYPE_GRAY,map.get("FTIME"),DisplayUtils.FORMAT_TIME);
        	   DisplayUtils.setFormattedText(viewHolder.agentNo, DisplayUtils.TYPE_WHITE,map.get("SERIALNO"),DisplayUtils.FORMAT_PLAIN);
        	   // Exactly "B" gives a red "买" (buy). Any other value, such as "S", gives a green
        	   // "卖" (sell), so every row gets one of the two labels.
        	   if(map.get("BUYORSAL").equals("B"))
        	   {
        		   DisplayUtils.setFormattedText(viewHolder.agentType, DisplayUtils.TYPE_RED,"买",DisplayUtils.FORMAT_PLAIN);
        	   }
        	   else
        	   {
        		   DisplayUtils.setFormattedText(viewHolder.agentType, DisplayUtils.TYPE_GREEN,"卖",DisplayUtils.FORMAT_PLAIN);
        	   }
        	   // The price is the only field using the signed type, so its colour is set by
        	   // DisplayUtils rather than by the side.
        	   DisplayUtils.setFormattedText(viewHolder.agentPrice, DisplayUtils.TYPE_SIGNED,map.get("PRICE"),DisplayUtils.FORMAT_PERCENT);
        	   DisplayUtils.setFormattedText(viewHolder.agentNum, DisplayUtils.TYPE_HIGHLIGHT,map.get("NUM"),DisplayUtils.FORMAT_AMOUNT);
        }
        
        return convertView;
    }
    
    /**
     * Holds the eight TextViews of a row. agentNo is bound to SERIALNO.
     */
    private final static class ViewHolder
    {
        /**
         * 标的物代码
         */
        TextView code;
        
        /**
         * 标的物名称
         */
        TextView name;
        
        /**
         * 委托日期
         */
        TextView agentDate;
        
        /**
         * 委托时间
         */
        TextView agentTime;
        
        /**
         * 委托流水号
         */
        TextView agentNo;
        
        /**
         * 买入/卖出
         */
        TextView agentType;
        
        /**
         * 委托价格
         */
        TextView agentPrice;
        
        /**
         * 委托数量
         */
        TextView agentNum;
    }
    
}
