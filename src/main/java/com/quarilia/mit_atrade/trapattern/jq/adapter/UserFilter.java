/*
 * Builds the list of saved accounts that start with the typed text and hands it to the adapter's
 * showUsers.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * 按输入前缀过滤账号
 */
final class UserFilter extends Filter {
	final UserListAdapter adapter;

	UserFilter(UserListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		ArrayList<String> matched = new ArrayList<String>();
		// Null input becomes an empty prefix, which every account matches; after trimming,
		// matching is case-sensitive.
		String prefix = constraint == null ? "" : constraint.toString().trim();
		// Iterates a copy, because Filter runs performFiltering on a worker thread while
		// removeUser may edit users.
		for (String user : new ArrayList<String>(adapter.users)) {
			if (user.startsWith(prefix)) {
				matched.add(user);
			}
		}
		FilterResults results = new FilterResults();
		results.values = matched;
		results.count = matched.size();
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.showUsers((ArrayList<String>) results.values);
	}
}
