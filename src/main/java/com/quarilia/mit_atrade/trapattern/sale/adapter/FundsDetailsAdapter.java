/*
 * Adapter for name/value rows of funds information. getView inflates a row once per position,
 * keeps it in viewCache, and writes that position's NAME and VALUE entries into two TextViews.
 * Nothing is written unless NAME is a non-empty string. For the single fixed NAME string tested in
 * the code, the sign of VALUE also sets the value color. For every other name, VALUE is shown as
 * is.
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
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 竞拍交易-资金信息
 */

public class FundsDetailsAdapter extends BaseListAdapter {
	private static final String TAG = LogUtils.getTag(FundsDetailsAdapter.class);
	
	/** View的缓存队列（可以提高列表的加载效率） */
	private SparseArray viewCache;
	
	/**
	 * 构造器
	 * @param context 上下文
	 * @param dataList 数据集合
	 */
	public FundsDetailsAdapter(Context context, ArrayList dataList) {
		// The context is later cast to Activity for inflation, so it must be an Activity.
		super(context, dataList);
		
		// 初始化缓存队列
		viewCache = new SparseArray();
	}
	
	/** {@inheritDoc} */
	public View getView(int position, View convertView, ViewGroup parent) {
		FundsViewHolder holder = null;
		
		// 如果当前View不在缓存队列之中
		if (viewCache.get(position) == null) {
			// 初始化ViewHolder对象
			holder = new FundsViewHolder();
			
			// 实例化一个新的View
			convertView = ((Activity)context).getLayoutInflater().inflate(
				R.layout.sale_funds_details_list_item, null);
			
			// 初始化ViewHolder对象的数据成员
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			holder.valueText = (TextView)convertView.findViewById(R.id.tv_value);
			
			// 将View的Tag指向ViewHolder对象
			convertView.setTag(holder);
			
			// 把这个View添加到缓存队列
			viewCache.put(position, convertView);
		// 如果当前View在缓存队列中
		} else {
			// 取得当前列表项所对应的View
			convertView = (View)viewCache.get(position);
			
			// 取得这个View的ViewHolder对象
			holder = (FundsViewHolder)convertView.getTag();
		}
		
		// 取得当前列表项的Map数据
		Map dataItem = (Map)getItem(position);
		
		// 设置项主标题的值
		if (dataItem != null) {
			// 如果名称字段不是空
			if (MapUtils.hasNonEmptyString(dataItem, "NAME")) {
				// 设置名称字段的文本值
				holder.nameText.setText((CharSequence)dataItem.get("NAME"));
				
				// 如果是浮动盈亏字段
				if ("\u6d6e\u52a8\u76c8\u4e8f".equals(dataItem.get("NAME"))) {
					// The color is chosen only when VALUE is non-empty. A NAME match with an empty
					// VALUE leaves the value text and color untouched.
					if (MapUtils.hasNonEmptyString(dataItem, "VALUE")) {
						// Commas are removed before parsing, so "1,234.50" reads as 1234.5 and
						// turns red. A value that parses to exactly 0 gets white2, and anything
						// else, such as "-3.2", gets green.
						if (NumberUtils.parseDoubleOrZero(
							((String)dataItem.get("VALUE")).replace(",", "")) > 0) {
							holder.valueText.setTextColor(context.getResources().getColor(R.color.red));
						} else if (NumberUtils.parseDoubleOrZero(
							((String)dataItem.get("VALUE")).replace(
								",", "")) == 0) {
							holder.valueText.setTextColor(context.getResources().getColor(R.color.white2));
						} else {
							holder.valueText.setTextColor(context.getResources().getColor(R.color.green));
						}
					
						// The raw VALUE, commas included, is what gets displayed; the stripped
						// form is used only for the sign test.
						holder.valueText.setText((CharSequence)dataItem.get("VALUE"));
					}
				// 如果不是浮动盈亏字段
				} else {
					// 设置数据值字段的文本值
					if (MapUtils.hasNonEmptyString(dataItem, "VALUE")) {
						// Rows with any other name keep the text color from the layout; only their
						// text is written.
						holder.valueText.setText((CharSequence)dataItem.get("VALUE"));
					}
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * View 的ViewHolder对象类
	 */
	private static final class FundsViewHolder {
		
		/** 列表名称文本框 */
		TextView nameText;
		
		/** 列表数据值文本框 */
		TextView valueText;
	}

}
