/*
 * List adapter for distribution query rows. getView inflates one row per position, stores it in
 * viewCache with its holder as the tag, and fills four text fields from the Map at that position.
 * The cache is keyed by position and nothing in this class removes entries, so a position gets the
 * same View on every call and the passed convertView is not used. Entries that are missing or
 * empty leave that TextView's current text as it is.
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

import java.util.ArrayList;
import java.util.Map;

/**
 * 配货查询的列表数据适配器类
 */
public final class DistributionQueryAdapter extends BaseListAdapter {
	
	/** View的缓存队列（可以提高列表的加载效率） */
	private SparseArray viewCache;
	
	/**
	 * 构造器
	 * @param context 上下文
	 * @param dataList 数据列表
	 */
	public DistributionQueryAdapter(Context context, ArrayList dataList) {
		// getView later casts this context to Activity to reach its layout inflater, so the
		// adapter must be built with an Activity.
		super(context, dataList);
		
		// 初始化缓存队列
		viewCache = new SparseArray();
	}
	
	/** {@inheritDoc} */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Set in both branches below: from a new holder for a freshly inflated row, or from the
		// tag of the cached row.
		DistributionViewHolder holder = null;
		
		// 如果当前View不在缓存队列之中
		if (viewCache.get(position) == null) {
			// 初始化ViewHolder对象
			holder = new DistributionViewHolder();
			
			// 实例化一个新的View
			convertView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.sale_trade_distribution_query_list_item, null);
			
			// 初始化ViewHolder对象的数据成员
			holder.time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.wareId = (TextView)convertView.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView)convertView.findViewById(R.id.tv_ware_name);
			// In this layout the match number is written into the view whose id is tv_price.
			holder.matchNo = (TextView)convertView.findViewById(R.id.tv_price);
			
			// 将View的Tag指向ViewHolder对象
			convertView.setTag(holder);
			
			// 把这个View添加到缓存队列
			viewCache.put(position, convertView);
			// 如果当前View在缓存队列中
		} else {
			// 取得当前列表项所对应的View
			convertView = (View)viewCache.get(position);
			
			// 取得这个View的ViewHolder对象
			holder = (DistributionViewHolder)convertView.getTag();
		}
		
		// 取得当前列表项的Map数据
		Map dataItem = (Map)getItem(position);
		
		// A null item skips all filling; the row is still returned with whatever it showed before.
		if (dataItem != null) {
			// 配货日期
			if (MapUtils.hasNonEmptyString(dataItem, "MATCHDATE")) {
				// MATCHDATE is not set directly; DisplayUtils applies the white style and the date
				// format to the raw string.
				DisplayUtils.setFormattedText(holder.time, DisplayUtils.TYPE_WHITE,
					(String)dataItem.get("MATCHDATE"), DisplayUtils.FORMAT_DATE);
			}
		
			// Each field is written only when its key holds a non-empty string, so a row can show
			// some fields and keep others from an earlier fill.
			if (MapUtils.hasNonEmptyString(dataItem, "REQWAREID")) {
				holder.wareId.setText((CharSequence)dataItem.get("REQWAREID"));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "REQWARENAME")) {
				holder.wareName.setText((CharSequence)dataItem.get("REQWARENAME"));
			}
		
			if (MapUtils.hasNonEmptyString(dataItem, "MATCHNO")) {
				holder.matchNo.setText((CharSequence)dataItem.get("MATCHNO"));
			}
		}
		
		return convertView;
	}
	
	/**
	 * 保存列表项布局内部的 View 元素的容器对象类
	 */
	private static final class DistributionViewHolder {
		
		/** 订单日期文本框 */
		TextView time;
		
		/** 商品代码文本框 */
		TextView wareId;
		
		/** 品种文本框 */
		TextView wareName;
		
		/** 配货编号文本框 */
		TextView matchNo;
	}

}
