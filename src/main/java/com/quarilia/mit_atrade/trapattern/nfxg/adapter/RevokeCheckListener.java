package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RevokeListAdapter2 adapter;
    private final int position;

    RevokeCheckListener(RevokeListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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
