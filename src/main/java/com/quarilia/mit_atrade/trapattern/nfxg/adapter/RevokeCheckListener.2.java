package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

/**
 * @description 选中与取消选中时切换列表项背景，并将流水号发送给 handler
 */
final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RevokeListAdapter adapter;

    RevokeCheckListener(RevokeListAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	Message msg = adapter.handler.obtainMessage(10010);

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
    }

}
