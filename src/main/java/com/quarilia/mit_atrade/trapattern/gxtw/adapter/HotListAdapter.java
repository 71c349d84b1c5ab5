/*
 * Supplies rows for the hot-news list by inflating one row layout per position and keeping it in a
 * position-keyed cache, so a position shown once gets the same View back on later calls. Each
 * cached row carries a ViewHolder as its tag. The context given to the constructor must be an
 * Activity, because getView casts it to get a layout inflater.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * 热门资讯列表数据适配器
 */
public final class HotListAdapter extends BaseListAdapter {

	/** 按位置缓存的条目View */
	private SparseArray viewCache = new SparseArray();

	/**
	 * 构造函数
	 * 
	 * @param c
	 *            上下文
	 * @param list
	 *            数组列表
	 */
	public HotListAdapter(Context c, ArrayList list) {
		super(c, list);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A row is built only the first time its position is asked for. The convertView argument
		// is not consulted, so reuse depends entirely on viewCache.
		if (viewCache.get(position) == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflating with a null parent means the layout's root parameters are not applied
			// against the list.
			view = inflater.inflate(R.layout.tw_info_hot_list_item, null);
			view.setTag(holder);
			// Rows stay cached for the life of the adapter, with one entry for each distinct
			// position requested.
			viewCache.put(position, view);
		} else {
			view = (View) viewCache.get(position);
			view.getTag();
		}
		getItem(position);

		return view;
	}

	/**
	 * 列表条目控件持有类
	 */
	private static final class ViewHolder {
	}
}
