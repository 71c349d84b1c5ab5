/*
 * Runs on the fragment's refresh Timer thread every 5 seconds and asks the trade helper to query
 * the selected ware by WAREID.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

/**
 * 定时动作
 */
 class PeriodicRefreshTask extends TimerTask {

     /**
      * 外部
      */
     final SaleTradeSubscribeFragment outer;

     /**
      * Constructs a instance of this class.
      */
     PeriodicRefreshTask(SaleTradeSubscribeFragment fragment) {
         outer = fragment;
     }

     @Override
     public final void run() {
			/*
			 * 核心数据刷新
			 */
         if (outer.selectedWare != null) {
             // Skipped until a ware is picked, since selectedWare stays null until onItemSelected
             // sets it.
             outer.tradeDataManager.queryWare(((String) outer.selectedWare.get("WAREID")));
         }
     }
 }
