/*
 * Forwards each Message this Handler receives to the fragment's handleTradeMessage; since the
 * fragment creates it in onCreate on the main thread, those results are handled where views may be
 * updated.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 交易消息句柄，转交{@link SaleTradeSubscribeFragment}处理
 */
 class TradeMessageHandler extends Handler {
     /**
      * {@link SaleTradeSubscribeFragment}
      */
     final SaleTradeSubscribeFragment outer;

     /**
      * Constructs a instance of this class.
      */
     TradeMessageHandler(SaleTradeSubscribeFragment fragment) {
         this.outer = fragment;
     }

     /*
      * 核心!处理异步回写
      */
     @Override
     public final void handleMessage(Message msg) {
         outer.handleTradeMessage(msg);
     }
 }
