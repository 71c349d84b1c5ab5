/*
 * Guards the sign-up screen's bank card field against input before a settlement bank is chosen,
 * and validates the card once focus leaves the field.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

final class BankFocusListener implements android.view.View.OnFocusChangeListener {
    final AtySignUp instance;

    BankFocusListener(AtySignUp atySignUp) {
        instance = atySignUp;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        if (b) {
            // A bank counts as chosen only when the selection map exists and holds an ID key;
            // otherwise a toast is shown and the typed text is discarded.
            if (instance.selectedBank == null || !instance.selectedBank.containsKey("ID")) {
                ToastUtil.showToast(instance, "请先选择结算银行！");
                instance.bankCardEdit.setText("");
                return;
            }
        } else {
            instance.validateBankCard();
        }
    }
}
