/*
 * Toggles a revoke row's selection when the row is tapped. It flips the row's checkbox and
 * background, then sends 10007 to the fragment's handler. arg1 is 20002 to select or 20003 to
 * deselect, and obj is the checkbox tag, which RevokeHandler adds to or removes from selectedKeys.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.E239.R;

final class RevokeItemClickListener implements AdapterView.OnItemClickListener {

    final RevokeFragment owner;

    RevokeItemClickListener(RevokeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 10007: selection changed
        final Message msg = owner.handler.obtainMessage(10007);
        final CheckBox cb = (CheckBox)view.findViewById(R.id.cb_selected);

        // The state is read before it is flipped, so a box that was checked sends the deselect
        // code.
        if (cb.isChecked()) {
            cb.setChecked(false);
            msg.arg1 = 20003;
            
            view.setBackgroundResource(R.drawable.bg_list_item);
            msg.obj = cb.getTag();
        }
        else {
            cb.setChecked(true);
            msg.arg1 = 20002;
            
            view.setBackgroundResource(R.drawable.bg_list_item_active);
            msg.obj = cb.getTag();
        }
        // RevokeHandler calls toString on obj, so the checkbox tag must not be null.
        msg.sendToTarget();
    }
}
