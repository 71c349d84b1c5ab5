/*
 * Opens the detail screen for a tapped entry in the message list, first writing the record back to
 * the notification store with its account field set to "2", then copying its fields into intent
 * extras.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NotificationStore;
import com.quarilia.mit_atrade.trapattern.common.model.OrderRecord;

final class MsgItemClickListener implements AdapterView.OnItemClickListener {
    final AtyMsgList instance;

    MsgItemClickListener(AtyMsgList atyMsgList) {
        instance = atyMsgList;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(MsgItemClickListener.this.instance, AtyMsgInfoDetail.class);
        // The list position is shifted by one, so a tap at position 3 opens msgs.get(2).
        OrderRecord h = (OrderRecord) instance.msgs.get(i - 1);
        h.setAccount("2");
        NotificationStore x = NotificationStore.getInstance(MsgItemClickListener.this.instance);
        x.update(h);
        // Extras are keyed by the names given here, not by the getters: msg_id carries
        // getTimeMillis, title getSymbol, content getVenue, activity getPrice,
        // notificationActionType getRank and update_time getNote.
        intent.putExtra("msg_id", h.getTimeMillis());
        intent.putExtra("title", h.getSymbol());
        intent.putExtra("content", h.getVenue());
        intent.putExtra("activity", h.getPrice());
        intent.putExtra("notificationActionType", h.getRank());
        intent.putExtra("update_time", h.getNote());
        instance.startActivity(intent);
    }

}
