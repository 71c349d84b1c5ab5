/*
 * Click handler for a stop-loss/take-profit row's button. It sends the row's map to the adapter's
 * handler as a message with what set to 0.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * 止损止盈单列表项的按钮响应事件。
 * 
 */
final class ZszyItemClickListener implements View.OnClickListener {
    final ZszyListAdapter owner;
    final Map<String, String> data;

    ZszyItemClickListener(ZszyListAdapter owner, Map<String, String> data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // obtain with a handler sets that handler as the message's target, and sendToTarget queues
        // the message on it.
        Message message = Message.obtain(owner.handler);
        message.what = 0;
        message.obj = data;
        message.sendToTarget();
    }
}
