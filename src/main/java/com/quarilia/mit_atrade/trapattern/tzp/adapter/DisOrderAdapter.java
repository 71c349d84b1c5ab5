/*
 * Binds a list of string maps to rows showing a match date, item id and name, match number and
 * quantity, using the standard convertView recycling. Every bind writes all five fields through
 * DisplayUtils, so a recycled row is fully overwritten rather than keeping text from the item it
 * showed before. The date uses the date format, the quantity uses the highlight type with the
 * amount format, and the rest are white plain text.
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

public final class DisOrderAdapter extends BaseListAdapter
{
    public DisOrderAdapter(Activity context, ArrayList arraylist)
    {
        super(context, arraylist);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // With no view to recycle, a new row is inflated and its holder stored as the tag. A
        // recycled row already carries a holder built by this same branch earlier.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            
            // The context is cast to Activity to get its LayoutInflater, so it must be an
            // Activity, which the constructor's parameter type already ensures.
            convertView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_dis_order_item, null);
            
            viewHolder.matchDate = (TextView) convertView.findViewById(R.id.tv_match_date);
            viewHolder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
            viewHolder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.matchNo = (TextView) convertView.findViewById(R.id.tv_match_no);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Reads the base class's items list directly instead of calling getItem, so the position
        // must be within that list's bounds.
        Map<String, String> map = (Map<String, String>) items.get(position);
        
        // All five fields are written unconditionally from the map, with no empty check, so
        // whatever each key holds, including null, goes straight to DisplayUtils.
        if (map != null)
        {
        	DisplayUtils.setFormattedText(viewHolder.wareId, DisplayUtils.TYPE_WHITE,map.get("WAREID"),DisplayUtils.FORMAT_PLAIN);
        	DisplayUtils.setFormattedText(viewHolder.wareName, DisplayUtils.TYPE_WHITE, map.get("WARENAME"), DisplayUtils.FORMAT_PLAIN);
        	DisplayUtils.setFormattedText(viewHolder.matchDate, DisplayUtils.TYPE_WHITE, map.get("MATCHDATE"), DisplayUtils.FORMAT_DATE);
        	DisplayUtils.setFormattedText(viewHolder.matchNo, DisplayUtils.TYPE_WHITE, map.get("MATCHNO"), DisplayUtils.FORMAT_PLAIN);
        	// The quantity is the only field drawn with the highlight type, and it uses the amount
        	// format.
        	DisplayUtils.setFormattedText(viewHolder.num, DisplayUtils.TYPE_HIGHLIGHT, map.get("NUM"), DisplayUtils.FORMAT_AMOUNT);
        }
        
        return convertView;
    }
    
    private final static class ViewHolder
    {
        /**
         * 标的物代码
         */
        TextView wareId;
        
        /**
         * 标的物名称
         */
        TextView wareName;
        
        /**
         * 配对日期
         */
        TextView matchDate;
        
        /**
         * 配对流水号
         */
        TextView matchNo;
        
        /**
         * 配对数量
         */
        TextView num;
        
        
    }
    
}
