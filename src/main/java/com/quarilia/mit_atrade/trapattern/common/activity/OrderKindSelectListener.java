/*
 * Handles a pick in the settings screen's default order-kind dialog. It closes the dialog, then,
 * for the app's current trade mode, saves code 2 when the watchlist item is picked and code 1 for
 * any other item, writing both the app config and shared preferences under a mode-specific key,
 * and shows the picked label. Each of the five modes repeats these steps with its own data source,
 * config setter and preference key.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

final class OrderKindSelectListener implements android.content.DialogInterface.OnClickListener {
		final AtySet instance;

	OrderKindSelectListener(AtySet atySet) {
		instance = atySet;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		if (TradeMode.JQ.equals(ATradeApp.pattern)) {
			String s = instance.mData.getWatchlist();
			// Choosing the watchlist item is refused when this mode's watchlist string is null or
			// blank: the add-favourites tip is shown and nothing is saved or relabelled.
			if ("自选品种".equals(instance.mOrderItems[i])) {
				if (s == null || s.trim().equals("")) {
					instance.showAddOptionalTip();
				} else {
					// Config and preferences are written together so the in-memory setting and the
					// stored one agree.
					ATradeApp.config.setDefaultOrderKinds("2");
					SharedPrefs.putString(instance, "defaultOrderKinds", "2");
					instance.tvOrderType.setText(instance.mOrderItems[i]);
				}
			} else {
				// Any other item skips the watchlist check and always saves code 1.
				ATradeApp.config.setDefaultOrderKinds("1");
				SharedPrefs.putString(instance, "defaultOrderKinds", "1");
				instance.tvOrderType.setText(instance.mOrderItems[i]);
			}
		} else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
			String s1 = instance.otcData.getWatchlist();
			if ("自选品种".equals(instance.mOrderItems[i])) {
				if (s1 == null || s1.trim().equals("")) {
					instance.showAddOptionalTip();
				} else {
					ATradeApp.config.setOtcOrderKinds("2");
					SharedPrefs.putString(instance, "otcDefaultOrderKinds", "2");
					instance.tvOrderType.setText(instance.mOrderItems[i]);
				}
			} else {
				ATradeApp.config.setOtcOrderKinds("1");
				SharedPrefs.putString(instance, "otcDefaultOrderKinds", "1");
				instance.tvOrderType.setText(instance.mOrderItems[i]);
			}
		} else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
			String s2 = instance.tzpData.getWatchlist();
			if ("自选品种".equals(instance.mOrderItems[i])) {
				if (s2 == null || s2.trim().equals("")) {
					instance.showAddOptionalTip();
				} else {
					ATradeApp.config.setTzpOrderKinds("2");
					SharedPrefs.putString(instance, "tzpDefaultOrderKinds", "2");
					instance.tvOrderType.setText(instance.mOrderItems[i]);
				}
			} else {
				ATradeApp.config.setTzpOrderKinds("1");
				SharedPrefs.putString(instance, "tzpDefaultOrderKinds", "1");
				instance.tvOrderType.setText(instance.mOrderItems[i]);
			}
		} else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
			String s3 = instance.nfxgData.getWatchlist();
			if ("自选品种".equals(instance.mOrderItems[i])) {
				if (s3 == null || s3.trim().equals("")) {
					instance.showAddOptionalTip();
				} else {
					ATradeApp.config.setNfxgOrderKinds("2");
					SharedPrefs.putString(instance, "nfxgDefaultOrderKinds", "2");
					instance.tvOrderType.setText(instance.mOrderItems[i]);
				}
			} else {
				ATradeApp.config.setNfxgOrderKinds("1");
				SharedPrefs.putString(instance, "nfxgDefaultOrderKinds", "1");
				instance.tvOrderType.setText(instance.mOrderItems[i]);
			}
		} else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
			String data = instance.saleData.getWatchlist();
			if ("自选品种".equals(instance.mOrderItems[i])) {
				if (data == null || data.trim().equals("")) {
					instance.showAddOptionalTip();
				} else {
					ATradeApp.config.setSaleOrderKinds("2");
					SharedPrefs.putString(instance, "saleDefaultOrderKinds", "2");
					instance.tvOrderType.setText(instance.mOrderItems[i]);
				}
			} else {
				ATradeApp.config.setSaleOrderKinds("1");
				SharedPrefs.putString(instance, "saleDefaultOrderKinds", "1");
				instance.tvOrderType.setText(instance.mOrderItems[i]);
			}
		}
	}

}
