/*
 * Toggles selection of a row in the revoke list. Rows whose order STATUS is D or C are ignored.
 * Any other row flips its checkbox and background and tells the fragment's handler which order was
 * added or removed.
 */
package com.quarilia.mit_atrade.trapattern.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

import java.util.Map;

final class RevokeItemClickListener implements AdapterView.OnItemClickListener {
    final RevokeOrderFragment owner;

    RevokeItemClickListener(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // orders with status D or C can no longer be revoked
        if (!"D".equals(((Map) this.owner.orders.get(position - 1)).get("STATUS")) && !"C".equals(((Map) this.owner.orders.get(position - 1)).get("STATUS"))) {
            // Message 10007 carries arg1 20002 when the row becomes checked and 20003 when it is
            // unchecked; its obj is the checkbox tag, which serves as the selection key.
            Message message = this.owner.handler.obtainMessage(10007);
            CheckBox box = (CheckBox) view.findViewById(R.id.cb_selected);
            if (box.isChecked()) {
                box.setChecked(false);
                message.arg1 = 20003;
                view.setBackgroundResource(R.drawable.bg_list_item);
                message.obj = box.getTag();
            } else {
                box.setChecked(true);
                message.arg1 = 20002;
                view.setBackgroundResource(R.drawable.bg_list_item_active);
                message.obj = box.getTag();
            }

            // The handler updates selectedKeys and the revoke button label from this message.
            message.sendToTarget();
        }
    }
}
