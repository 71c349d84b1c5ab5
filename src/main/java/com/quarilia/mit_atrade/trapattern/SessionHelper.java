/*
 * logout only starts AtyLogin with a plain intent from the held activity, which it does not
 * finish; only this package can construct the helper.
 */
package com.quarilia.mit_atrade.trapattern;

import android.app.Activity;
import android.content.Intent;

import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;

/**
 * 交易会话失效(如修改密码后)时回到登录界面
 */
public final class SessionHelper {

	private final Activity activity;

	SessionHelper(Activity activity) {
		this.activity = activity;
	}

	public final void logout() {
		Intent intent = new Intent(activity, AtyLogin.class);
		activity.startActivity(intent);
	}
}
