/*
 * Renders one tick row per map (HQTIME, NEWPRICE, NOWNUM), colouring the price against a base
 * price parsed from a string. Rows are inflated once and reused through a ViewHolder kept in the
 * view tag. Zero values show as dashes instead of numbers.
 */
package com.quarilia.mit_atrade.market.timesharing;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分笔明细列表适配器
 */
public final class DealDetailAdapter extends BaseListAdapter {
    /**
     * Reference price for colouring. setBasePrice replaces it, and rows pick it up the next time
     * getView binds them.
     */
    private double basePrice;

    public DealDetailAdapter(Activity activity, ArrayList items, String basePrice) {
        super(activity, items);
        this.basePrice= NumberUtils.parseDouble(basePrice);
    }

    public final void setBasePrice(String price)
    {
        this.basePrice=NumberUtils.parseDouble(price);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Row height and column visibility are set only here, when a row is first inflated, so
            // recycled rows keep them.
            convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.timesharingkline_tab2_item, null);
            holder.timeText = ((TextView)convertView.findViewById(R.id.txtvKDetailTime));
            holder.priceText = ((TextView)convertView.findViewById(R.id.txtvKDetailPri));
            holder.amountText = ((TextView)convertView.findViewById(R.id.txtvKDetailNum));
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//横屏
            {
                holder.timeText.setMinimumHeight((int)this.context.getResources().getDimension(R.dimen.mxhtemheight));
            }else{
                holder.timeText.setMinimumHeight((int)this.context.getResources().getDimension(R.dimen.mxitemheight));
            }
            // In OTC mode the amount column is hidden, though its text is still set below.
            if(TradeMode.OTC.equals(ATradeApp.pattern)){
                holder.amountText.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // If isEmpty reports no items, no new text is written, so a recycled row keeps its old
        // content.
        if (!CollectionUtils.isEmpty(this.items))
        {
            //判断颜色显示
            if(NumberUtils.isNumeric((String)((Map)this.items.get(position)).get("NEWPRICE"))){
                double newPrice = NumberUtils.parseDouble((String)((Map)this.items.get(position)).get("NEWPRICE"));
                if(newPrice > basePrice){
                    holder.priceText.setTextColor(DisplayUtils.colorRed);
                } else if(newPrice < basePrice){
                    holder.priceText.setTextColor(DisplayUtils.colorGreen);
                } else {
                    holder.priceText.setTextColor(DisplayUtils.colorWhiteAlt);
                }
            } else{
                holder.priceText.setTextColor(DisplayUtils.colorWhiteAlt);
            }
            
            // A NEWPRICE of zero replaces time, price and amount with dashes.
            if(NumberUtils.parseDouble((String)((Map)this.items.get(position)).get("NEWPRICE"))==0 ){//最新为0就不显示价格
                holder.timeText.setText("--:--:--");
                holder.priceText.setText("--");
                holder.amountText.setText("--");
            }else {
                holder.timeText.setText((CharSequence)((Map)this.items.get(position)).get("HQTIME"));
                holder.priceText.setText((CharSequence)((Map)this.items.get(position)).get("NEWPRICE"));
                holder.amountText.setText((CharSequence)((Map)this.items.get(position)).get("NOWNUM"));
            }
            
            // The amount text is settled here from NOWNUM alone, after the branch above: zero
            // shows "--", otherwise the raw value.
            if(NumberUtils.parseDouble((String)((Map)this.items.get(position)).get("NOWNUM"))==0){//现手为0时，显示--
                holder.amountText.setText("--");
            }else {
                holder.amountText.setText((CharSequence)((Map)this.items.get(position)).get("NOWNUM"));
            }
        }
        return convertView;
    }

    /**
     * Caches a row's three TextViews so getView skips findViewById on reuse.
     */
    private final class ViewHolder
    {
        public TextView timeText;//时间
        public TextView priceText;//价格（分笔）
        public TextView amountText;//数量（分笔）
    }

}
