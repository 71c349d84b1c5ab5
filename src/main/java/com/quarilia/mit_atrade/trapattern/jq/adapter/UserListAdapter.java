/*
 * Adapter for the saved-account dropdown: the full list lives in users, and the shown list lives
 * in the base adapter's items. UserFilter narrows items through showUsers. Each row's
 * UserDeleteClickListener calls removeUser, which edits both lists and writes the remaining
 * accounts back to preferences.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

import java.util.ArrayList;

/**
 * 登录账号下拉列表适配器：按输入的前缀过滤已保存的账号，点击删除图标从保存的账号列表中移除
 */
public final class UserListAdapter extends BaseListAdapter implements Filterable {

	/** 全部已保存账号 */
	final ArrayList<String> users;

	/** 账号列表在配置中的key */
	private final String prefKey;

	private Filter filter;

	public UserListAdapter(Context context, ArrayList<String> users, String prefKey) {
		// The base adapter gets a copy for display, while users keeps the caller's list itself, so
		// removals also change the caller's list.
		super(context, new ArrayList<String>(users));
		this.users = users;
		this.prefKey = prefKey;
	}

	/**
	 * 显示过滤后的账号
	 */
	final void showUsers(ArrayList<String> shown) {
		items = shown;
		notifyDataSetChanged();
	}

	/**
	 * 删除账号并保存列表（逗号分隔）
	 */
	final void removeUser(String user) {
		users.remove(user);
		items.remove(user);
		// Stored as one comma-joined string: removing "b" from [a, b, c] saves "a,c".
		SharedPrefs.putString(context, prefKey, TextUtils.join(",", users));
		notifyDataSetChanged();
	}

	@Override
	public final Filter getFilter() {
		if (filter == null) {
			filter = new UserFilter(this);
		}
		return filter;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The context must be an Activity, or this cast throws.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.login_user_item, null);
			holder = new ViewHolder();
			holder.account = (TextView) convertView.findViewById(R.id.login_tv_user);
			holder.delete = (ImageView) convertView.findViewById(R.id.login_iv_delete_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String user = (String) getItem(position);
		holder.account.setText(user);
		// Rebound on each call, so a recycled row deletes the account it now shows.
		holder.delete.setOnClickListener(new UserDeleteClickListener(this, user));
		return convertView;
	}

	private static final class ViewHolder {
		TextView account;
		ImageView delete;
	}
}
