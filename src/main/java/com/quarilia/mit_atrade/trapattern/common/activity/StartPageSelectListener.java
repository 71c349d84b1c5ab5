/*
 * Applies the start page picked in the settings dialog. Picking the watchlist-quotes item saves
 * code 2 only when the current trade mode's watchlist is non-blank, through that mode's own config
 * setter and preference key. Any other item saves code 1. A refused watchlist pick, or a watchlist
 * pick in a mode none of the branches match, returns early and leaves the screen's label
 * unchanged. Every other path ends by showing the picked label.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

final class StartPageSelectListener implements android.content.DialogInterface.OnClickListener {
    final AtySet instance;

    StartPageSelectListener(AtySet atySet) {
        instance = atySet;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        if ("自选行情".equals(instance.mStartItems[i])) {
            if (TradeMode.JQ.equals(ATradeApp.pattern)) {
                String s = instance.mData.getWatchlist();
                // A null or blank watchlist shows the add-favourites tip and returns before the
                // label update at the end.
                if (s == null || s.trim().equals("")) {
                    instance.showAddOptionalTip();
                    return;
                } else {
                    ATradeApp.config.setDefaultStartPage("2");
                    SharedPrefs.putString(instance, "jqDefaultStartPage", "2");
                }
            } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
                String s1 = instance.otcData.getWatchlist();
                if (s1 == null || s1.trim().equals("")) {
                    instance.showAddOptionalTip();
                    return;
                } else {
                    ATradeApp.config.setOtcStartPage("2");
                    SharedPrefs.putString(instance, "otcDefaultStartPage", "2");
                }
            } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
                String s2 = instance.tzpData.getWatchlist();
                if (s2 == null || s2.trim().equals("")) {
                    instance.showAddOptionalTip();
                    return;
                } else {
                    ATradeApp.config.setTzpStartPage("2");
                    SharedPrefs.putString(instance, "tzpDefaultStartPage", "2");
                }
            } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
                String s3 = instance.nfxgData.getWatchlist();
                if (s3 == null || s3.trim().equals("")) {
                    instance.showAddOptionalTip();
                    return;
                } else {
                    ATradeApp.config.setNfxgStartPage("2");
                    SharedPrefs.putString(instance, "nfxgDefaultStartPage", "2");
                }
            } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                String data = instance.saleData.getWatchlist();
                if (data == null || data.trim().equals("")) {
                    instance.showAddOptionalTip();
                    return;
                } else {
                    ATradeApp.config.setSaleStartPage("2");
                    SharedPrefs.putString(instance, "saleDefaultStartPage", "2");
                }
            } else {
                return;
            }
        } else {
            // Unlike the watchlist path, code 1 always goes to setDefaultStartPage whatever the
            // mode, while the preference key still follows the mode; for example OTC writes
            // otcDefaultStartPage=1 alongside setDefaultStartPage("1").
            ATradeApp.config.setDefaultStartPage("1");
            if (TradeMode.JQ.equals(ATradeApp.pattern)) {
                SharedPrefs.putString(instance, "jqDefaultStartPage", "1");
            } else if (TradeMode.OTC.equals(ATradeApp.pattern)) {
                SharedPrefs.putString(instance, "otcDefaultStartPage", "1");
            } else if (TradeMode.TZP.equals(ATradeApp.pattern)) {
                SharedPrefs.putString(instance, "tzpDefaultStartPage", "1");
            } else if (TradeMode.NFXG.equals(ATradeApp.pattern)) {
                SharedPrefs.putString(instance, "nfxgDefaultStartPage", "1");
            } else if (TradeMode.SALE.equals(ATradeApp.pattern)) {
                SharedPrefs.putString(instance, "saleDefaultStartPage", "1");
            }
        }
        // Reached only after a watchlist value was saved or a non-watchlist item was chosen.
        instance.tvStartType.setText(instance.mStartItems[i]);
    }
}
