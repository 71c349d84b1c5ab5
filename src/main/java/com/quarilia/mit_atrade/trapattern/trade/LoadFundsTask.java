/*
 * Sends request 1010 on a worker thread with the alias and theme of the loader's cached config. It
 * posts the result as message 10004. An exception leaves an empty map, but a null reply is posted
 * as null.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.tzp.TzpAdapter;

import java.util.HashMap;
import java.util.Map;

final class LoadFundsTask implements Runnable
{
	final OrderLoader loader;

	LoadFundsTask(OrderLoader loader)
	{
		this.loader = loader;
	}

	@Override
    public final void run()
    {
		TzpAdapter adapter = new TzpAdapter();
		Message message = loader.handler.obtainMessage();
		message.what = 10004;

		Map<String, Object> result = new HashMap();
		Map<String, String> paramMaps = new HashMap();
		paramMaps.put("TRADERID", loader.config.getAlias());
		paramMaps.put("TRADEPWD", loader.config.getTheme());

		try
		{
			result = adapter.requestCode1010(paramMaps);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		message.obj = result;
		message.sendToTarget();
    }
}
