/*
 * A checkbox listener for revoke list rows, with two modes chosen by the constructor: one for a
 * RevokeListAdapter and one for a TradeRevokeAdapter position. Each change repaints the checkbox's
 * grandparent LinearLayout, using the active background when checked. It also sends a message to
 * the owning adapter's handler with the checkbox tag as obj.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

/**
 * @description 选中与取消选中时切换列表项背景，并将流水号发送给 handler
 */
final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TradeRevokeAdapter adapter;
    private final int position;

    final RevokeListAdapter revokeAdapter;

    RevokeCheckListener(TradeRevokeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.revokeAdapter = null;
    }

    RevokeCheckListener(RevokeListAdapter adapter) {
        this.revokeAdapter = adapter;
        this.adapter = null;
        this.position = -1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // RevokeListAdapter mode sends what 10010, with arg1 20002 when checked and 20003 when
        // unchecked, and it stores no state.
        if (revokeAdapter != null) {
            Message msg = revokeAdapter.handler.obtainMessage(10010);

            if (isChecked) {
                msg.arg1 = 20002;
                ((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item_active);
                msg.obj = buttonView.getTag();
            } else {
                msg.arg1 = 20003;
                ((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item);
                msg.obj = buttonView.getTag();
            }

            msg.sendToTarget();
            return;
        }

        // The state is recorded before the message is sent, so the handler sees the updated map.
        // This mode uses what 0, with arg1 0 when checked and 1 when unchecked.
        adapter.checkedStates.put(position, isChecked);
        Message msg = adapter.handler.obtainMessage(0);

        if (isChecked) {
            msg.arg1 = 0;
            ((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item_active);
            msg.obj = buttonView.getTag();
        } else {
            msg.arg1 = 1;
            ((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item);
            msg.obj = buttonView.getTag();
        }

        msg.sendToTarget();
    }
}
