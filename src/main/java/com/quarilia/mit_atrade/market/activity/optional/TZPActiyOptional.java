/*
 * Quote list screen that works like SaleAtyOptional but shows a ShareMarketList in a
 * WigPriceListView with the mk_optional layout. Message 11001 replaces listData with a fetched
 * snapshot, pushed broadcasts merge rows through MessageBackReciver, and message 11002 removes an
 * expired key. Every one of these ends with bindData using the shared priceState. Messages 11003
 * and 11004 handle version-check replies. onStart attaches the receiver and service, and onStop
 * detaches them and stops the refresh timer and task.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;
import com.quarilia.mit_atrade.commons.util.DisplayUtils;
import com.quarilia.mit_atrade.commons.util.collection2.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.AbstractPriceListView.ScrollAnchor;
import com.quarilia.mit_atrade.commons.widget.priceListview.WigPriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.ShareMarketList;

import java.util.List;
import java.util.Map;

public class TZPActiyOptional extends AtyOptionalBase {

	/**
	 * The view that every data change binds to, using the current listData and priceState.
	 */
	protected AbstractPriceListView priceListView; // 行情列表视图

	// ----------------------初始化对象方法----------------------------

	protected MessageBackReciver messageReceiver;

	@Override
	public final int getLayoutId() {
		return R.layout.mk_optional;
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */

	@Override
	protected final void processMessage(Message msg) {

		switch (msg.what) {
		case 11001: // 更新数据列表
			{
				Map data = (Map) msg.obj;
				// A reply replaces listData only when it has a state and reports success, and
				// priceState is reset first. If building ShareMarketList from DATAS throws, the
				// error is logged and the previous listData stays.
				if (DisplayUtils.hasState(data) && DisplayUtils.isSuccess(data)) {
					try {
						listData = new ShareMarketList((List) data.get("DATAS"));

						LogUtils.logInfo(logTag, "1、拉取数据刷新=======>");

						priceState.reset();

						priceListView.bindData(listData, priceState); // 绑定数据
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.logInfo(logTag, "1、解析行情数据出错=======> " + e.getMessage() + ";" + data);
					}
					break;
				}

				// Any other reply resets priceState and binds a null listData. While it is null,
				// MessageBackReciver and ExpiredEntryTask do nothing.
				LogUtils.logInfo(logTag, "1、请求行情数据出错=======> " + data);
				priceState.reset();
				listData = null;
				priceListView.bindData(listData, priceState);
			}
			break;

		case 11002: // 取消字体颜色变化
			{
				String key = (String) msg.obj;
				// An empty key is only logged. A remove on a null listData throws, and the catch
				// logs the key.
				if (!StringUtils.isEmpty(key)) {
					try {
						listData.remove(key);

						priceListView.bindData(listData, priceState);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.logInfo(logTag, "3、恢复字体背景颜色异常============>" + key);
					}
					break;
				}

				LogUtils.logInfo(logTag, "3、恢复字体背景颜色为空=======> " + key);
			}
			break;

		case 11003:
			if (msg.obj != null) {
				Map data = (Map) msg.obj;
				// The update dialog is shown only for a successful reply whose UPDATEFLG is
				// present and not "A". For example, "B" shows it and "A" leaves the screen alone.
				if (DisplayUtils.isSuccess(data)
						&& MapUtils.hasValue(data, "UPDATEFLG")) {
					if (!"A".equals(data.get(
							"UPDATEFLG").toString())) {
						showUpdateDialog(data);
					}
				}
			}
			break;

		case 11004:
			if (msg.obj != null) {
				Map data = (Map) msg.obj;
				if (DisplayUtils.isSuccess(data)
						&& MapUtils.hasValue(data, "UPDATEFLG")) {
					if (!"A".equals(data.get(
							"UPDATEFLG").toString())) {
						showUpdateDialog(data);
					}
				}
			} else {
				// A payload-less 11004 queues a new UpdateCheckTask on the executor.
				executor.execute(new UpdateCheckTask());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 处理选中的排序情况
	 * 
	 * @param anchor
	 */
	@Override
	public final void onSelect(ScrollAnchor anchor) {
		// The first selection creates priceState from the anchor position with true as the second
		// argument. Later selections copy the anchor into that same shared object.
		if (priceState == null) {
			priceState = new ScrollAnchor(anchor.getPosition(), true);
		} else {
			priceState.copyFrom(anchor);
		}

		// sort is called on listData directly, so a selection requires listData to be non-null.
		listData.sort(priceState.getPosition(), priceState.isReversed());
		priceListView.bindData(listData, priceState);
	}

	@Override
	protected final void buildMenuItems() {
		// The receiver is created here because onStart registers it and needs it to exist.
		messageReceiver = new MessageBackReciver();
		priceListView = (WigPriceListView) findViewById(R.id.optional_pricelistview);
		// The title is taken from the fourth entry of the app config flags.
		titleView
				.setText((CharSequence) ATradeApp.config.getFlags().get(3));
		// This activity handles both the sort-select callbacks and the row clicks of the view.
		priceListView.setSelectListener(this);
		priceListView.setRowClickListener(this);
	}
	/**
	 * 接受服务端返回的行情数据
	 *
	 */
	protected class MessageBackReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the quote action is merged, and only once listData exists. Earlier pushes and
			// empty lists are ignored.
			if (intent.getAction().equals("com.quarilia.message_ACTION")) {
				// 获取推送消息体
				List dataInfo = (List) intent
						.getSerializableExtra("message");
				if (listData != null && !CollectionUtils.isEmpty(dataInfo)) {
					// 更新本地数据
					listData.update(dataInfo);
					priceListView.bindData(listData, priceState);
				}
			} else {
				LogUtils.logInfo(logTag, "2、接受非正式数据=====>" + intent);
			}
		}
	}

	// --------------------- 生命周期监控方法 -----------------------

	@Override
	protected void onStart() {
		LogUtils.logInfo(logTag, "2、注册Receiver和绑定Service=====>onStart");
		// Registration and binding run before super.onStart. onStop releases them in reverse
		// order.
		broadcastManager.registerReceiver(messageReceiver, filter);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}
	@Override
	protected void onStop() {
		LogUtils.logInfo(logTag, "2、解除Service绑定和注销Receiver=====>onStop()");
		unbindService(serviceConnection);
		broadcastManager.unregisterReceiver(messageReceiver);
		// Cancelling and clearing the timer and task stops scheduled refresh work while the screen
		// is stopped.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		super.onStop();
	}
}
