/*
 * Sends request 1013 on a worker thread, with the TZP pattern's alias and theme under TRADERID and
 * TRADEPWD. It posts the result to the loader's handler as message 10001. The posted map is never
 * null: a null reply is replaced by an empty map, and a thrown exception leaves the initial empty
 * map.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;
import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;

import java.util.HashMap;
import java.util.Map;

final class LoadFiveSpeedTask implements Runnable
{
	final OrderLoader loader;

	LoadFiveSpeedTask(OrderLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		Map<String, String> paramMaps;
		TzpAdapter adapter = new TzpAdapter();
		Message message = loader.handler.obtainMessage();
		message.what = 10001;

		Map<String, Object> result = new HashMap();

		paramMaps = new HashMap();
		// The account is looked up in ATradeApp.config on each run rather than taken from
		// loader.config, and only the loader's handler is used.
		PatternConfig account = ATradeApp.config.findPattern(TradeMode.TZP);
		paramMaps.put("TRADERID", account.getAlias());
		paramMaps.put("TRADEPWD", account.getTheme());
		try
		{
			result = adapter.requestCode1013(paramMaps);
			if (result == null)
			{
				result = new HashMap();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		message.obj = result;
		message.sendToTarget();
	}
}
