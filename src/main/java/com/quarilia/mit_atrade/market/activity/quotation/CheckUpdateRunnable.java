/*
 * Sends the update type and version name from string resources to ApiClient.checkVersion, then
 * posts the returned map as message 11003 to the activity's handler, which decides whether to show
 * the update dialog.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台线程【检测更新】任务
 */
final class CheckUpdateRunnable
	implements Runnable
{
	final AtyQuotationBase activity;

	CheckUpdateRunnable(AtyQuotationBase atyquotationbase)
	{
		super();

		activity = atyquotationbase;
	}

	@Override
	public final void run()
	{
		Message msg = activity.handler.obtainMessage(11003);
		ApiClient apiClient = new ApiClient();
		Map map = new HashMap();
		map.put("TYPE", activity.getResources().getString(R.string.update_market));
		map.put("VERSION", activity.getResources().getString(R.string.versionName) + "");
		Map xx = apiClient.checkVersion(map);
		// A null result is allowed, because the 11003 branch skips a null obj.
		msg.obj = xx;
		msg.sendToTarget();
	}
}
