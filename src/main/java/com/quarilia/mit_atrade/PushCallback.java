/*
 * Receives the outcome of the push registration started in onCreate. A failure logs the token, the
 * error code and the message as a warning. A success logs the token and then reads the cached
 * registration info through the activity's application context.
 */
package com.quarilia.mit_atrade;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.service.cache.CacheManager;

final class PushCallback implements
        XGIOperateCallback {
    final AtyWelcome activity;
    PushCallback(AtyWelcome atywelcome) {
        super();
        activity = atywelcome;
    }

	@Override
	public final void onFail(Object obj, int i, String s) {
		LogUtils.logWarn("TPush", (new StringBuilder("注册信鸽推送失败token:"))
				.append(obj).append(", errCode:").append(i).append(",msg:")
				.append(s).toString());
	}

	@Override
	public final void onSuccess(Object obj, int i) {
		LogUtils.logWarn("TPush", (new StringBuilder("注册信鸽推送成功token:")).append(
				obj).toString());
		CacheManager.getRegisterInfo(activity.getApplicationContext());
	}
}
