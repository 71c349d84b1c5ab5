/*
 * Toggles the checkbox of a tapped revoke-list row and switches its background. It then sends the
 * checkbox tag to the fragment's handler as a 10007 message, with 20002 for checked or 20003 for
 * unchecked.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

import java.util.Map;

final class RevokeItemClickListener implements AdapterView.OnItemClickListener {
	final RevokeFragment owner;

	RevokeItemClickListener(RevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list position is one ahead of the dataList index, so position 1 reads dataList index
		// 0. Rows whose STATUS is D or C cannot be selected.
		if ("D".equals(((Map) owner.dataList.get(position - 1))
				.get("STATUS"))
				|| "C".equals(((Map) owner.dataList
						.get(position - 1)).get("STATUS"))) {
			return;
		}
		Message msg = owner.handler.obtainMessage(10007);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selected);

		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			msg.arg1 = 20003;
			view.setBackgroundResource(R.drawable.bg_list_item);
			msg.obj = checkBox.getTag();
		} else {
			checkBox.setChecked(true);
			msg.arg1 = 20002;
			view.setBackgroundResource(R.drawable.bg_list_item_active);
			msg.obj = checkBox.getTag();

		}
		msg.sendToTarget();
	}
}
