/*
 * Adapter for position detail rows. Each position inflates its row once and keeps it in viewCache
 * with a holder tag, and getView fills eight TextViews from the entries WAREID through MARKETVAL.
 * WAREID and WARENAME are copied as text. The six numeric entries go through
 * NumberUtils.formatZeroAs with 2, and HOLDLOSS also takes a DisplayUtils color by its sign.
 * Entries that are missing or empty are skipped, so that field keeps its current text.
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
 * 竞拍交易-委托单详情
 */

public final class OrderDetailAdapter extends BaseListAdapter {
	
	/** View的缓存队列（可以提高列表的加载效率） */
	private SparseArray viewCache;
	
	/**
	 * getView casts this context to Activity to inflate rows, so callers must pass an Activity.
	 */
	public OrderDetailAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		
		// 初始化缓存队列
		viewCache = new SparseArray();
	}
	
	/** {@inheritDoc} */
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder holder = null;
		
		// 如果当前View不在缓存队列之中
		if (viewCache.get(position) == null) {
			// 初始化ViewHolder对象
			holder = new OrderDetailViewHolder();
			
			// 实例化一个新的View
			convertView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.sale_trade_order_detail_list_item, null);
			
			// 初始化ViewHolder对象的数据成员
			holder.wareId = (TextView)convertView.findViewById(R.id.tv_wrae_id);
			holder.wareName = (TextView)convertView.findViewById(R.id.tv_ware_name);
			holder.wareRemain = (TextView)convertView.findViewById(R.id.tv_ware_remain);
			holder.canSellNum = (TextView)convertView.findViewById(R.id.tv_can_s_num);
			holder.costPrice = (TextView)convertView.findViewById(R.id.tv_cost_price);
			holder.newPrice = (TextView)convertView.findViewById(R.id.tv_new_price);
			holder.holdLoss = (TextView)convertView.findViewById(R.id.tv_b_s_float);
			holder.marketValue = (TextView)convertView.findViewById(R.id.tv_market_val);
			
			// 将View的Tag指向ViewHolder对象
			convertView.setTag(holder);
			
			// 把这个View添加到缓存队列
			viewCache.put(position, convertView);
			// 如果当前View在缓存队列中
		} else {
			// 取得当前列表项所对应的View
			convertView = (View)viewCache.get(position);
			
			// 取得这个View的ViewHolder对象
			holder = (OrderDetailViewHolder)convertView.getTag();
		}
		
		// 取得当前列表项的Map数据
		Map dataItem = (Map)getItem(position);
		
		// A null item returns the cached or new row without filling any field.
		if (dataItem != null) {
			
			if (MapUtils.hasNonEmptyString(dataItem, "WAREID")) {
				holder.wareId.setText((CharSequence)dataItem.get("WAREID"));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "WARENAME")) {
				holder.wareName.setText((CharSequence)dataItem.get("WARENAME"));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "WAREREMAIN")) {
				// The raw string and 2 go to formatZeroAs; the same call formats each numeric
				// column below, so changing it here should be mirrored there.
				holder.wareRemain.setText(NumberUtils.formatZeroAs((String)dataItem.get("WAREREMAIN"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "CANSNUM")) {
				holder.canSellNum.setText(NumberUtils.formatZeroAs((String)dataItem.get("CANSNUM"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "COSTPRICE")) {
				holder.costPrice.setText(NumberUtils.formatZeroAs((String)dataItem.get("COSTPRICE"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "NEWPRICE")) {
				holder.newPrice.setText(NumberUtils.formatZeroAs((String)dataItem.get("NEWPRICE"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "HOLDLOSS")) {
				
				// Sign picks the color: "-8.5" is below 0 and turns green, a value equal to 0
				// turns white, and "12" turns red. The first test unboxes the parsed result, while
				// the second calls doubleValue() on it; both compare the same number.
				if (NumberUtils.parseDouble((String)dataItem.get("HOLDLOSS")) < 0) {
					holder.holdLoss.setTextColor(DisplayUtils.colorGreen);
				} else if (NumberUtils.parseDouble((String)dataItem.get("HOLDLOSS")).doubleValue() == 0) {
					holder.holdLoss.setTextColor(DisplayUtils.colorWhite);
				} else {
					holder.holdLoss.setTextColor(DisplayUtils.colorRed);
				}
				
				// The color is set first, then HOLDLOSS is shown with the same formatting as the
				// other numeric columns.
				holder.holdLoss.setText(NumberUtils.formatZeroAs((String)dataItem.get("HOLDLOSS"), 2));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "MARKETVAL")) {
				// Market value is the last column filled, with the same two-argument formatting.
				holder.marketValue.setText(NumberUtils.formatZeroAs((String)dataItem.get("MARKETVAL"), 2));
			}
		}
		
		return convertView;
	}
	
	/**
	 * View 的ViewHolder对象类
	 */
	private static final class OrderDetailViewHolder {
		
		/** 商品代码文本框*/
		TextView wareId;
		
		/** 品种文本框 */
		TextView wareName;
		
		/** 剩余文本框 */
		TextView wareRemain;
		
		/** 可售数量文本框 */
		TextView canSellNum;
		
		/** 平均持仓价成本价文本框 */
		TextView costPrice;
		
		/** 最新价文本框 */
		TextView newPrice;
		
		/** 持仓盈亏文本框 */
		TextView holdLoss;
		
		/** 当前市值文本框 */
		TextView marketValue;
	}

}
