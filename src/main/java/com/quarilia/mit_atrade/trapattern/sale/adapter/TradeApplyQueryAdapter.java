/*
 * Adapter for trade order rows. getView inflates one row per position, keeps it in viewCache with
 * its holder as the tag, and writes eight fields from that position's Map. ORDERDATE is formatted
 * by DisplayUtils, and the numeric entries go through formatZeroAs with 2. A PRICE that parses to
 * zero is shown as a fixed label. Entries that are missing or empty are skipped and their
 * TextViews keep their current text.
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
 * 交易申报查询
 */

public final class TradeApplyQueryAdapter extends BaseListAdapter {
	
	/** View的缓存队列（可以提高列表的加载效率） */
	private SparseArray viewCache;
	
	/**
	 * getView casts this context to Activity before inflating, so an Activity is required here.
	 */
	public TradeApplyQueryAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
		
		// 初始化缓存队列
		viewCache = new SparseArray();
	}
	
	/** {@inheritDoc} */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Filled in both branches below before any field is written: new for an inflated row, or
		// read from the cached row's tag.
		TradeApplyViewHolder holder = null;
		
		// 如果当前View不在缓存队列之中
		if (viewCache.get(position) == null) {
			// 初始化ViewHolder对象
			holder = new TradeApplyViewHolder();
			
			// 实例化一个新的View
			convertView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.sale_trade_apply_query_list_item, null);
			
			// 初始化ViewHolder对象的数据成员
			holder.orderNo = (TextView)convertView.findViewById(R.id.tv_order_no);
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.wareId = (TextView)convertView.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView)convertView.findViewById(R.id.tv_ware_name);
			holder.price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.num = (TextView)convertView.findViewById(R.id.tv_num);
			holder.bailMoney = (TextView)convertView.findViewById(R.id.tv_bail_money);
			holder.commMoney = (TextView)convertView.findViewById(R.id.tv_comm_money);
			
			// 将View的Tag指向ViewHolder对象
			convertView.setTag(holder);
			
			// 把这个View添加到缓存队列
			viewCache.put(position, convertView);
		// 如果当前View在缓存队列中
		} else {
			// 取得当前列表项所对应的View
			convertView = (View)viewCache.get(position);
			
			// 取得这个View的ViewHolder对象
			holder = (TradeApplyViewHolder)convertView.getTag();
		}
		
		// 取得当前列表项的Map数据
		Map dataItem = (Map)getItem(position);
		
		// A null item skips every field; the row is still returned.
		if (dataItem != null) {
			// 设置项标头的值
			if (MapUtils.hasNonEmptyString(dataItem, "ORDERNO")) {
				holder.orderNo.setText((CharSequence)dataItem.get("ORDERNO"));
			}
			
			if (MapUtils.hasNonEmptyString(dataItem, "ORDERDATE")) {
				// The raw ORDERDATE string is formatted by DisplayUtils using the white style and
				// the date format.
				DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_WHITE,
					(String)dataItem.get("ORDERDATE"), DisplayUtils.FORMAT_DATE);
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "WAREID")) {
				holder.wareId.setText((CharSequence)dataItem.get("WAREID"));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "WARENAME")) {
				holder.wareName.setText((CharSequence)dataItem.get("WARENAME"));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "PRICE")) {
				// Zero price means the fixed label: "0" or "0.00" parse to 0 and show it, while
				// "8.25" goes through formatZeroAs with 2.
				if (0 == NumberUtils.parseDoubleOrZero((String)dataItem.get("PRICE"))) {
					holder.price.setText("\u5e02\u4ef7");
				} else {
					holder.price.setText(NumberUtils.formatZeroAs((String)dataItem.get("PRICE"), 2));
				}
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "NUM")) {
				// Quantity uses the same two-argument formatting as the money columns below.
				holder.num.setText(NumberUtils.formatZeroAs((String)dataItem.get("NUM"), 2));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "BAILMONEY")) {
				// Frozen margin is formatted with formatZeroAs and 2, like the other numeric
				// columns.
				holder.bailMoney.setText(NumberUtils.formatZeroAs((String)dataItem.get("BAILMONEY"), 2));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "COMMMONEY")) {
				// The last numeric column, using the same formatting, is written into the
				// tv_comm_money view.
				holder.commMoney.setText(NumberUtils.formatZeroAs((String)dataItem.get("COMMMONEY"), 2));
			}
		}
		
		return convertView;
	}
	
	/**
	 * View 的ViewHolder对象类
	 */
	private static final class TradeApplyViewHolder {
		
		/** 订单编号文本框 */
		TextView orderNo;
		
		/** 时间文本框 */
		TextView time;
		
		/** 商品代码文本框*/
		TextView wareId;
		
		/** 品种文本框 */
		TextView wareName;
		
		/** 报价文本框 */
		TextView price;
		
		/** 数量文本框 */
		TextView num;
		
		/** 冻结保证金文本框 */
		TextView bailMoney;
		
		/** 冻结手续费文本框 */
		TextView commMoney;
	}

}
