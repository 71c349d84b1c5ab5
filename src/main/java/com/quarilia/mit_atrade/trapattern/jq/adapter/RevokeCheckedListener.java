/*
 * Reacts when a revoke-list checkbox is toggled. It switches the row background between the active
 * and normal drawables and posts a message to the adapter's handler carrying the checkbox tag, so
 * the receiver learns which order was checked or unchecked.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

final class RevokeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RevokeListAdapter adapter;

    RevokeCheckedListener(RevokeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Both states send what 10007. arg1 is 20002 when checked and 20003 when unchecked, and
        // obj is the "ORDERNO,WAREID" tag set by RevokeListAdapter.
        Message msg = adapter.handler.obtainMessage(10007);
        if (b) {
            msg.arg1 = 20002;
            ((LinearLayout) (compoundButton.getParent().getParent())).setBackgroundResource(R.drawable.bg_list_item_active);
            msg.obj = compoundButton.getTag();
        } else {
            msg.arg1 = 20003;
            ((LinearLayout) (compoundButton.getParent().getParent())).setBackgroundResource(R.drawable.bg_list_item);
            msg.obj = compoundButton.getTag();
        }
        msg.sendToTarget();
    }
}
