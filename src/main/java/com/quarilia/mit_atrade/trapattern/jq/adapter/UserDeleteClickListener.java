/*
 * Delete-icon click for one row: removes from its UserListAdapter the account string captured when
 * the row was bound.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.view.View;

final class UserDeleteClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final String user;

	UserDeleteClickListener(UserListAdapter adapter, String user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public final void onClick(View view) {
		adapter.removeUser(user);
	}
}
