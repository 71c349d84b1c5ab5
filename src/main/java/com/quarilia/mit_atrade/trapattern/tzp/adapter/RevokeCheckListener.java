/*
 * Reports each checkbox change on a revoke-list row to the adapter's handler as message 10007 and
 * repaints the row's grandparent layout. Checking sets arg1 to 20002 and the active background;
 * unchecking sets 20003 and the plain background. In both cases obj is the checkbox tag, which
 * holds the order number, ware id and order date joined by commas.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.E239.R;

import java.util.Map;

/**
 * 逐笔撤单checkBox选中状态监听器
 */
final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Map item;
	final RevokeOrderAdapter adapter;

	RevokeCheckListener(final RevokeOrderAdapter adapter, final Map item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Message m = adapter.handler.obtainMessage(10007);

		// For STATUS D or C the block is skipped, but the message is still sent, with arg1 0, a
		// null obj and the background unchanged.
		if (!"D".equals(item.get("STATUS")) && !"C".equals(item.get("STATUS"))) {
			if (isChecked) {
				m.arg1 = 20002;
				((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item_active);
				m.obj = buttonView.getTag();
			} else {
				m.arg1 = 20003;
				((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item);
				m.obj = buttonView.getTag();
			}
		}

		m.sendToTarget();
	}
}
