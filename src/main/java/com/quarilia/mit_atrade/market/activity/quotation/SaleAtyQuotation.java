/*
 * Shows an option price list driven by handler messages. A full fetch (11001) rebuilds the shared
 * marketData as an OptionMarketList. Keys reported by SyncMarketDataTask (11002) are removed from
 * it, and version results (11003, 11004) may open the update dialog. Between fetches,
 * MessageBackReciver merges broadcast quotes into marketData, and header taps re-sort the list
 * through onSelect. onStart registers the receiver and binds the back service, and onStop undoes
 * both and stops the refresh timer and task, so the two must stay paired.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.WindowManager;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigSalePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.OptionMarketList;

import java.util.List;
import java.util.Map;

/**
 *
 * 客户行情 Activity
 *
 */
public class SaleAtyQuotation extends AtyQuotationBase
{
	/** 报盘返回接收器 */
	protected MessageBackReciver messageReceiver;

	/** 行情列表 */
	protected AbstractPriceListView priceListView;

	/**
	 * getLayoutId
	 * 
	 * @return 布局ID
	 */
	@Override
	public final int getLayoutId()
	{
		// Besides returning the layout id, this hides the status bar in landscape, so the side
		// effect happens whenever the base class asks for the layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 横屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		return R.layout.sale_quotation;
	}

	/**
	 * handleMessage
	 * 
	 * @param msg
	 */
	@Override
	protected final void handleMessage(Message msg)
	{
		// t is shared by the 11001, 11003 and 11004 branches.
		Map t;
		switch (msg.what)
		{
		case 11001:

			// marketData is replaced only when the map has a state and that state reports success;
			// the list under DATAS is wrapped as an OptionMarketList.
			t = (Map) msg.obj;
			if (DisplayUtils.hasState(t) && DisplayUtils.isSuccess(t))
			{
				try
				{
					List l = (List) t.get("DATAS");
					marketData = new OptionMarketList(l);

					LogUtils.logInfo(TAG, "1、拉取数据刷新=======>");
					// quoteState must be non-null here; it is reset before each new list is bound.
					quoteState.reset();
					if (priceListView != null)
					// 绑定数据
					{
						priceListView.bindData(marketData, quoteState);
					}
					else
					{
						LogUtils.logInfo(TAG, "1、mWigPListView为null=======> ");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtils.logError(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + t);
				}
			}
			else
			{
				LogUtils.logInfo(TAG, "1、请求行情数据出错=======> " + t);
				quoteState.reset();
				priceListView.bindData(null, quoteState);
			}

			break;

		case 11002:

			// The obj is a key from SyncMarketDataTask whose update time is more than a second
			// old; it is removed from marketData and the list is bound again.
			String id = (String) msg.obj;
			if (!StringUtils.isEmpty(id))
			{
				// 恢复原来的背景颜色
				try
				{
					marketData.remove(id);
					if (priceListView != null)
					{
						priceListView.bindData(marketData, quoteState);
					}
					else
					{
						LogUtils.logError(TAG, "1、mWigPListView为null=======> ");
					}
				}
				catch (Exception e)
				{
					// This also catches the case where marketData is still null before the first
					// full fetch, because remove would then throw.
					e.printStackTrace();
					LogUtils.logInfo(TAG, "3、恢复字体背景颜色异常============>" + id);
				}
			}
			else
			{
				LogUtils.logInfo(TAG, "3、恢复字体背景颜色为空=======> " + id);
			}

			break;

		// 校验
		case 11003:
			// 11003 carries the checkVersion map from CheckUpdateRunnable, which may be null. The
			// dialog opens only on success with UPDATEFLG set to something other than "A"; for
			// example, UPDATEFLG "B" shows it and "A" does not.
			if (msg.obj != null)
			{
				t = (Map) msg.obj;
				if (DisplayUtils.isSuccess(t) && MapUtils.hasValue(t, "UPDATEFLG") &&
				// 该条请求有值
						!"A".equals(t.get("UPDATEFLG").toString()))
				{
					// 最新版本不弹出更新框
					showUpdateDialog(t);
				}
			}
			break;

		// 校验
		case 11004:
			// This branch uses the same test as 11003, but a null result starts UpdateMarketTask
			// on the executor.
			if (msg.obj != null)
			{
				t = (Map) msg.obj;
				if (DisplayUtils.isSuccess(t) && MapUtils.hasValue(t, "UPDATEFLG") &&
				// 该条请求有值
						!"A".equals(t.get("UPDATEFLG").toString()))
				{
					// 最新版本不弹出更新框
					showUpdateDialog(t);
				}
			}
			else
			{
				executor.execute(new UpdateMarketTask());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 点击事件监听接口
	 * 
	 * @param anchor
	 */
	@Override
	public final void onSelect(AbstractPriceListView.ScrollAnchor anchor)
	{
		// The first tap creates the anchor from the tapped position with a true flag. Later taps
		// copy the whole anchor into the existing one.
		if (quoteState == null)
		{
			quoteState = new AbstractPriceListView.ScrollAnchor(anchor.getPosition(), true);
		}
		else
		{
			quoteState.copyFrom(anchor);
		}

		// Sorts marketData in place by the anchor's position and direction, then binds it again;
		// marketData must already exist.
		marketData.sort(quoteState.getPosition(), quoteState.isReversed());
		priceListView.bindData(marketData, quoteState);
	}

	/**
	 * 初始化
	 */
	@Override
	protected final void buildMenuItems()
	{
		// The receiver is created here and registered in onStart, which needs it to be non-null.
		messageReceiver = new MessageBackReciver();
		// The layout's pricelistview must be a WigSalePriceListView, or the cast throws.
		priceListView = (WigSalePriceListView) findViewById(R.id.pricelistview);
		titleView.setText("行情");
		// This activity receives both the sort selection and the row clicks.
		priceListView.setSelectListener(this);
		priceListView.setRowClickListener(this);
	}

	/**
	 * 界面开启
	 */
	@Override
	protected void onStart()
	{
		LogUtils.logInfo(TAG, "2、注册Receiver和绑定Service=====>onStart");
		// onStop reverses these two steps; unbindService throws IllegalArgumentException if this
		// bind never happened.
		broadcastManager.registerReceiver(messageReceiver, intentFilter);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}

	/**
	 * 界面关闭
	 */
	@Override
	protected void onStop()
	{
		LogUtils.logInfo(TAG, "2、解除Service绑定和注销Receiver=====>onStop()");
		unbindService(serviceConnection);
		broadcastManager.unregisterReceiver(messageReceiver);

		// The timer and task are cancelled and set to null, because a cancelled Timer cannot
		// schedule again and a new one is needed next time.
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (refreshTask != null)
		{
			refreshTask.cancel();
			refreshTask = null;
		}

		super.onStop();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// 报盘返回接收器
	// /////////////////////////////////////////////////////////////////////////////
	protected class MessageBackReciver extends BroadcastReceiver
	{
		/**
		 * @param context
		 * @param intent
		 */
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 判断是报盘反馈的信息
			if (intent.getAction().equals("com.quarilia.message_ACTION"))
			{
				// Only broadcasts with that action are merged, using the serializable list under
				// "message". Updates that arrive before the first full fetch are dropped, and so
				// are empty lists.
				List data = (List) intent.getSerializableExtra("message");
				if (marketData != null && !CollectionUtils.isEmpty(data))
				{
					// The update is merged into the existing list, and quoteState is passed again
					// so the list keeps its current anchor.
					marketData.update(data);
					priceListView.bindData(marketData, quoteState);
				}
				else
				{
					LogUtils.logInfo(TAG, "2、还没初始化列表数据对象=====>" + marketData);
				}
			}
			else
			{
				LogUtils.logInfo(TAG, "2、接受非正式数据=====>" + intent);
			}
		}
	}
}
