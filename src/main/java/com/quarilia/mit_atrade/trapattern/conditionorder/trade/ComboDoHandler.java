/*
 * Turns a what-0 message carrying a package map into a confirmation dialog for applying that
 * package, storing the map on the owner first.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;

import java.util.Map;

final class ComboDoHandler extends Handler
{
    final ComboDoFragment owner;

    ComboDoHandler(ComboDoFragment comboDoFragment)
    {
        this.owner = comboDoFragment;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Only what 0 is handled; other values reach super.handleMessage, which does nothing for a
        // plain Handler.
        switch (msg.what)
        {
            case 0:
                // Stored before the dialog so SubmitOrderTask can read COMM and TAOCANID after
                // confirmation; a later message replaces it.
                this.owner.selectedCombo = ((Map)msg.obj);
                String comm = (String)this.owner.selectedCombo.get("COMM");
                if (this.owner.confirmDialog == null) {
                    this.owner.confirmDialog = new CommonDialog.CommonDialogBuilder(this.owner.getActivity());
                }
                this.owner.confirmDialog.setMessage(new StringBuilder().append("确定申请:").append(comm).append("套餐吗?").toString());
                this.owner.confirmDialog.setNegativeButton("取消", new CancelDismissListener(this.owner));
                // Cancel only dismisses; confirm goes to ConfirmRefreshListener, which starts the
                // token request.
                this.owner.confirmDialog.setPositiveButton("确定", new ConfirmRefreshListener(this.owner));
                this.owner.confirmDialog.create(Boolean.valueOf(true)).show();
        }
    }
}
