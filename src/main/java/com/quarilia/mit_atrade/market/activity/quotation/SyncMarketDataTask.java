/*
 * A timer job that holds the lock on the shared static marketData while it scans the update times.
 * For each key whose timestamp is more than 1000 ms old, it posts message 11002 with that key, so
 * the handler can call remove for it.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * 
 * 同步报盘数据任务
 */
final class SyncMarketDataTask extends TimerTask
{
	final AtyQuotationBase activity;

	SyncMarketDataTask(AtyQuotationBase atyquotationbase)
	{
		super();

		activity = atyquotationbase;
	}

	@Override
	public final void run()
	{
		if (AtyQuotationBase.marketData != null)
		{
			synchronized (AtyQuotationBase.marketData)
			{
				try
				{
					// Values are Long millisecond times compared with System.currentTimeMillis;
					// for example, a key stamped 1,500 ms ago is posted and one 800 ms old is not.
					Map map = AtyQuotationBase.marketData.getUpdateTimes();
					if (!MapUtils.isEmpty(map))
					{
						for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
						{
							String s = (String) iterator.next();
							Long t = (Long) map.get(s);
							// 变化超过1秒的条目恢复原样
							if (System.currentTimeMillis() - t > 1000L)
							{
								Message message = activity.handler.obtainMessage(11002);
								message.obj = s;
								message.sendToTarget();
							}
						}
					}
				}
				catch (Exception ex)
				{
					// Any exception, such as a value that is not a Long, is only logged, and the
					// next run scans again.
					LogUtils.logError(AtyQuotationBase.TAG, "3、同步数据出现异常=========>");
					ex.printStackTrace();
				}
			}
		}
		else
		{
			LogUtils.logInfo(AtyQuotationBase.TAG, "3、数据还没准备好=======>" + AtyQuotationBase.marketData);
		}
	}
}
