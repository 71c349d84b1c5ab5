/*
 * Adapter for today's deal rows. getView inflates each row once per position, stores it in
 * viewCache with a holder as its tag, and fills eight fields from that position's Map. FDATE is
 * formatted through DisplayUtils, and the amounts go through formatZeroAs with 2. A CONTPRICE that
 * parses to zero is replaced by a fixed label, and BUYORSAL sets both a fixed label and a color.
 * Missing or empty entries leave their field untouched.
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

/**
 * 竞拍交易-当日成交查询
 */

public final class TodayDealQueryAdapter extends BaseListAdapter {
	
	/** View的缓存队列（可以提高列表的加载效率） */
	private SparseArray viewCache;
	
	/**
	 * The context is cast to Activity in getView for its layout inflater, so it must be an
	 * Activity.
	 */
	public TodayDealQueryAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		
		// 初始化缓存队列
		viewCache = new SparseArray();
	}
	
	/** {@inheritDoc} */
	public final View getView(int position, View convertView, ViewGroup parent) {
		TodayDealViewHolder holder = null;
		
		// 如果当前View不在缓存队列之中
		if (viewCache.get(position) == null) {
			// 初始化ViewHolder对象
			holder = new TodayDealViewHolder();
			
			// 实例化一个新的View
			convertView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.sale_trade_today_deal_query_list_item, null);
			
			// 初始化ViewHolder对象的数据成员
			holder.orderNo = (TextView)convertView.findViewById(R.id.tv_order_no);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.wareId = (TextView)convertView.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView)convertView.findViewById(R.id.tv_ware_name);
			holder.price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.num = (TextView)convertView.findViewById(R.id.tv_num);
			// In this layout the deal amount goes into the view whose id is tv_bail_money.
			holder.contractMoney = (TextView)convertView.findViewById(R.id.tv_bail_money);
			// In this layout the buy/sell marker goes into the view whose id is tv_comm_money.
			holder.buyOrSell = (TextView)convertView.findViewById(R.id.tv_comm_money);
			
			// 将View的Tag指向ViewHolder对象
			convertView.setTag(holder);
			
			// 把这个View添加到缓存队列
			viewCache.put(position, convertView);
			// 如果当前View在缓存队列中
		} else {
			// 取得当前列表项所对应的View
			convertView = (View)viewCache.get(position);
			
			// 取得这个View的ViewHolder对象
			holder = (TodayDealViewHolder)convertView.getTag();
		}
		
		// 取得当前列表项的Map数据
		Map dataItem = (Map)getItem(position);
		
		// Without an item, the row is returned exactly as cached.
		if (dataItem != null) {
			
			if (MapUtils.hasNonEmptyString(dataItem, "CONTNO")) {
				holder.orderNo.setText((CharSequence)dataItem.get("CONTNO"));
			}
			
			// FDATE is passed raw to DisplayUtils with the white style and the date format.
			if (MapUtils.hasNonEmptyString(dataItem, "FDATE")) {
				DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_WHITE,
					(String)dataItem.get("FDATE"), DisplayUtils.FORMAT_DATE);
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "WAREID")) {
				holder.wareId.setText((CharSequence)dataItem.get("WAREID"));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "WARENAME")) {
				holder.wareName.setText((CharSequence)dataItem.get("WARENAME"));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "CONTPRICE")) {
				// A CONTPRICE that parses to 0 shows a fixed label instead of a number, so "0" and
				// "0.00" both take this branch. "15.5" goes to formatZeroAs with 2.
				if (0 == NumberUtils.parseDoubleOrZero((String)dataItem.get("CONTPRICE"))) {
					holder.price.setText("\u5e02\u4ef7");
				} else {
					holder.price.setText(NumberUtils.formatZeroAs((String)dataItem.get("CONTPRICE"), 2));
				}
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "CONTNUM")) {
				// Quantity and amount use the same formatZeroAs call with 2 as the price.
				holder.num.setText(NumberUtils.formatZeroAs((String)dataItem.get("CONTNUM"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "CONTMONEY")) {
				holder.contractMoney.setText(NumberUtils.formatZeroAs((String)dataItem.get("CONTMONEY"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "BUYORSAL")) {
				
				// Only the exact string "B" takes the red branch with its fixed label. Any other
				// non-empty value, for example "S" or lowercase "b", gets the green branch and the
				// other label.
				if ("B".equals(dataItem.get("BUYORSAL"))) {
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.red));
					holder.buyOrSell.setText("\u4e70");
				} else {
					// Both branches set a color and a text together, so a cached row never mixes
					// one branch's color with the other's label.
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.green));
					holder.buyOrSell.setText("\u5356");
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * View 的ViewHolder对象类
	 */
	private static final class TodayDealViewHolder {
		
		/** 成交编号文本框 */
		TextView orderNo;
		
		/** 时间文本框 */
		TextView time;
		
		/** 商品代码文本框*/
		TextView wareId;
		
		/** 品种文本框 */
		TextView wareName;
		
		/** 成交价格文本框 */
		TextView price;
		
		/** 成交数量文本框 */
		TextView num;
		
		/** 成交金额文本框 */
		TextView contractMoney;
		
		/** 买/卖文本框 */
		TextView buyOrSell;
	}

}
