/*
 * Handles the revoke submit button. It builds the confirmation dialog builder once and stores it
 * on the fragment, then on each click sets its message, cancel and confirm buttons before showing
 * it. Cancel only dismisses the dialog, while confirm dismisses it and calls submitRevoke.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;

final class SubmitClickListener implements View.OnClickListener {
    SubmitClickListener(OtcRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.otc_revoke_btn_submit:
                // Because the builder is reused across clicks, the message and both buttons are
                // set again every time.
                if (fragment.confirmDialog == null) {
                    fragment.confirmDialog = new CommonDialog.CommonDialogBuilder(fragment.getActivity());
                }
                fragment.confirmDialog.setMessage("确认撤销选中的委托单？");
                fragment.confirmDialog.setNegativeButton("取消", new CancelDialogListener(fragment));
                fragment.confirmDialog.setPositiveButton("确定", new ConfirmRevokeListener(fragment));
                fragment.confirmDialog.create(Boolean.valueOf(true)).show();
                break;
            default:
                break;
        }
    }

    final OtcRevokeFragment fragment;
}
