/*
 * Handler given to RevokeListAdapter and also used by RevokeTask. It applies selection changes to
 * OtcRevokeFragment's selectedIds, then updates the submit button's label and enabled state from
 * the set's size.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class SelectionHandler extends Handler {
    SelectionHandler(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Only what 0 is handled; messages with other codes are ignored.
        switch (msg.what) {
            case 0:
                // arg1: 0 adds the order in obj to the selection, 1 removes it
                switch (msg.arg1) {
                    // Any other arg1, such as the -1 that RevokeTask sends after clearing the set,
                    // leaves the set alone and only refreshes the button.
                    default:
                        break;

                    case 0:
                        owner.selectedIds.add(msg.obj.toString());
                        break;

                    case 1:
                        owner.selectedIds.remove(msg.obj.toString());
                        break;
                }
                // Example: two selected entries give a label with the count 2 and an enabled
                // button, while an empty set restores the plain label and disables the button.
                if (owner.selectedIds.size() > 0) {
                    owner.submitButton.setText((new StringBuilder()).append("已选择").append(owner.selectedIds.size()).append("条，确认撤单").toString());
                    owner.submitButton.setEnabled(true);
                } else {
                    owner.submitButton.setText("确认撤单");
                    owner.submitButton.setEnabled(false);
                }
                break;
        }
    }

    final OtcRevokeFragment owner;

}
