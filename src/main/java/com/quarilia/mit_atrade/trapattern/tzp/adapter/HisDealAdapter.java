/*
 * Binds a list of string maps to rows of past deals: date, time, item id and name, price,
 * quantity, amount and side. The adapter uses standard convertView recycling, and every field is
 * rewritten on each bind, so a recycled row carries nothing over from the item it showed before.
 * The deal amount and the side label share one colour, chosen from BUYORSAL.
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

public final class HisDealAdapter extends BaseListAdapter
{
    public HisDealAdapter(Activity context, ArrayList arraylist)
    {
        super(context, arraylist);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        // The first time a row is built, its layout is inflated, all eight TextViews are found,
        // and the holder is saved as the view's tag. Recycled rows reuse that tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            
            convertView =
                ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_his_deal_item, null);
            
            viewHolder.dealDate = (TextView) convertView.findViewById(R.id.txtDealDate);
            viewHolder.dealTime = (TextView) convertView.findViewById(R.id.txtDealTime);
            viewHolder.code = (TextView) convertView.findViewById(R.id.txtCode);
            viewHolder.name = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.dealPrice = (TextView) convertView.findViewById(R.id.txtDealPrice);
            viewHolder.dealNum = (TextView) convertView.findViewById(R.id.txtDealNum);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.txtProfit);
            viewHolder.dealType = (TextView) convertView.findViewById(R.id.txtDealType);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Reads the inherited items list directly, so the position must index into it.
        Map<String, String> map = (Map<String, String>) items.get(position);
        
        if (map != null)
        {
        	// The date and time are drawn with separate styles: the date in white with the date
        	// format, and the time in gray with the time format.
        	DisplayUtils.setFormattedText(viewHolder.dealDate, DisplayUtils.TYPE_WHITE,map.get("FDATE"),DisplayUtils.FORMAT_DATE);
        	DisplayUtils.setFormattedText(viewHolder.dealTime, DisplayUtils.TYPE_GRAY,map.get("FTIME"),DisplayUtils.FORMAT_TIME);
        	DisplayUtils.setFormattedText(viewHolder.code, DisplayUtils.TYPE_WHITE, map.get("WAREID"), DisplayUtils.FORMAT_PLAIN);
        	DisplayUtils.setFormattedText(viewHolder.name, DisplayUtils.TYPE_WHITE, map.get("WARENAME"), DisplayUtils.FORMAT_PLAIN);
        	// CONTPRICE is shown with the percent format, and CONTNUM with the amount format.
        	DisplayUtils.setFormattedText(viewHolder.dealPrice, DisplayUtils.TYPE_WHITE,map.get("CONTPRICE"), DisplayUtils.FORMAT_PERCENT);
        	DisplayUtils.setFormattedText(viewHolder.dealNum, DisplayUtils.TYPE_WHITE, map.get("CONTNUM"), DisplayUtils.FORMAT_AMOUNT);
        	// Only the exact value "B" counts as a buy, which shows the amount and "买" (buy) in
        	// red. Every other value falls to the else branch.
        	if(map.get("BUYORSAL").equals("B"))
        	{
        		DisplayUtils.setFormattedText(viewHolder.profit, DisplayUtils.TYPE_RED, map.get("CONTMONEY"), DisplayUtils.FORMAT_AMOUNT);
        		DisplayUtils.setFormattedText(viewHolder.dealType, DisplayUtils.TYPE_RED, "买", DisplayUtils.FORMAT_PLAIN);
        	}
        	else
        	{
        		// Any BUYORSAL other than "B" shows the amount and "卖" (sell) in green, so the
        		// side label and the amount always share a colour.
        		DisplayUtils.setFormattedText(viewHolder.profit, DisplayUtils.TYPE_GREEN, map.get("CONTMONEY"), DisplayUtils.FORMAT_AMOUNT);
        		DisplayUtils.setFormattedText(viewHolder.dealType, DisplayUtils.TYPE_GREEN, "卖", DisplayUtils.FORMAT_PLAIN);
        	}
        	
        }
        
        return convertView;
    }
    
    /**
     * Holds the row's eight TextViews. profit is bound to CONTMONEY, the deal amount, and not to a
     * separate profit value.
     */
    private final static class ViewHolder
    {
    	/**
    	 * 成交日期
    	 */
    	TextView dealDate;
    	
    	/**
    	 * 成交时间
    	 */
    	TextView dealTime;
    	
    	/**
    	 * 标的物代码
    	 */
    	TextView code;
    	
    	/**
    	 * 标的物名称
    	 */
    	TextView name;
    	
    	/**
    	 * 成交价格
    	 */
    	TextView dealPrice;
    	
    	/**
    	 * 成交数量
    	 */
    	TextView dealNum;
    	
    	/**
    	 * 成交金额
    	 */
    	TextView profit;
    	
    	/**
    	 * 买入/卖出
    	 */
    	TextView dealType;
    }
    
}
