/*
 * Confirm handler for the funds-password dialog. It rejects a blank or whitespace-only password
 * with a toast and otherwise starts verification. It does not dismiss the dialog; the verify and
 * query tasks close it after success.
 */
package com.quarilia.mit_atrade.trapattern.conditionorder.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.text.StringUtils;

final class PasswordDialogConfirmListener implements DialogInterface.OnClickListener {
    final FundsFragment owner;

    PasswordDialogConfirmListener(FundsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (StringUtils.isEmpty(FundsFragment.passwordInput.getText().toString().trim())) {
            owner.showToast("请输入资金密码");
        } else {
            FundsFragment.verifyPassword(owner);
        }
    }
}
