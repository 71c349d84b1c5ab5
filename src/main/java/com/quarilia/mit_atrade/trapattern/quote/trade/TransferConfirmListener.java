/*
 * Submits a transfer of the selected detail order when the dialog's positive button is pressed. It
 * checks the price, builds the request from the fragment's selectedOrder and the edited inputs
 * with the direction reversed, shows the loading dialog and starts TransferTask. Any other button
 * only dismisses the dialog.
 */
package com.quarilia.mit_atrade.trapattern.quote.trade;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.HashMap;
import java.util.Map;

final class TransferConfirmListener implements DialogInterface.OnClickListener {
    private final PreOrdersFragment owner;
    private final EditText priceInput;
    private final EditText numInput;
    TransferConfirmListener(PreOrdersFragment fragment, EditText priceInput, EditText numInput) {
        owner = fragment;
        this.priceInput = priceInput;
        this.numInput = numInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                // 验证价格
                if (!NumberUtils.isNumeric(priceInput.getText().toString())) {
                    owner.showToast("输入价格错误！");
                    return;
                }

                final Map params = new HashMap();
                params.put("WAREID", owner.selectedOrder.get("WAREID"));
                params.put("CONTNO", owner.selectedOrder.get("CONTNO"));
                params.put("CONTDATE", owner.selectedOrder.get("CONTDATE"));
                params.put("PRICE", priceInput.getText().toString());
                params.put("NUM", numInput.getText().toString());
                // The opposite direction is sent: an order marked B is transferred with S, and any
                // other order with B.
                if ("B".equals(owner.selectedOrder.get("BUYORSAL"))) {
                    params.put("BUYORSAL", "S");
                } else {
                    params.put("BUYORSAL", "B");
                }
                // TransferTask is an inner class, so it is created through the fragment instance
                // and can reach its list, adapter and loading dialog.
                PreOrdersFragment.TransferTask transferTask = owner.new TransferTask();
                owner.loadingDialog.setTitle("操作已经提交");
                owner.loadingDialog.setMessage("请稍候……");
                // Shown before execute, so the dialog is already up when onPostExecute dismisses
                // it.
                owner.loadingDialog.show();
                transferTask.execute(new Map[]{params});
                dialog.dismiss();
                break;
            }
            default:
                dialog.dismiss();
                break;
        }
    }
}
