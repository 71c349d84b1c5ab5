/*
 * Keeps the fragment's selected-order set and its submit button in step. A what 0 message carries
 * arg1 0 to add obj or 1 to remove it; any other arg1 (the fragment sends -1) only refreshes the
 * button.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class SelectionHandler extends Handler
{
    final TradeRevokeFragment owner;

   SelectionHandler( TradeRevokeFragment fragment )
    {
        super();
        owner = fragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 0:
                if (msg.arg1 >= 0)
                    switch (msg.arg1)
                    {
                        case 0:
                            // selectedItems is a HashSet and Map equality is by entries, so adding
                            // an equal map a second time does not raise the count.
                            owner.selectedItems.add((Map) msg.obj);
                            break;
                        case 1:
                            owner.selectedItems.remove(msg.obj);
                            break;
                        default:
                            break;
                    }

                // With three orders selected the label shows the count 3 and the button is
                // enabled; with none it goes back to the plain text and is disabled, so an empty
                // revoke cannot be submitted.
                if (owner.selectedItems.size() > 0)
                {
                    owner.submitButton.setText("已选择" + owner.selectedItems.size() + "条，确认撤单");
                    owner.submitButton.setEnabled(true);
                }
                else
                {
                    owner.submitButton.setText("确认撤单");
                    owner.submitButton.setEnabled(false);
                }
                break;

            default:
                break;
        }
    }
}
