/*
 * Click handler for the revoke submit button: it opens a confirmation dialog whose positive button
 * starts the revoke and whose negative button only closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;

final class SubmitClickListener implements View.OnClickListener
{
    final TradeRevokeFragment owner;

    SubmitClickListener( TradeRevokeFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.xg_revoke_btn_submit:
                // The builder is made on the first click and then reused; the message and both
                // buttons are set again on every click, each time with new listener objects.
                if (owner.confirmDialog == null)
                {
                    owner.confirmDialog = new CommonDialog.CommonDialogBuilder(owner.getActivity());
                }
                owner.confirmDialog.setMessage("确认撤销选中的委托单？");
                owner.confirmDialog.setNegativeButton("取消", new DismissDialogListener(owner));
                owner.confirmDialog.setPositiveButton("确定", new ConfirmRevokeListener(owner));
                owner.confirmDialog.create(true).show();
                break;
            default:
                break;
        }
    }
}
