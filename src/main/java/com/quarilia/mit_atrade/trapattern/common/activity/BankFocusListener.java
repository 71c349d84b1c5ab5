package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

final class BankFocusListener implements android.view.View.OnFocusChangeListener {
    final AtySignUp instance;

    BankFocusListener(AtySignUp atySignUp) {
        instance = atySignUp;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        if (b) {
            if (instance.selectedBank == null || !instance.selectedBank.containsKey("ID")) {
                instance.showToast("请先选择结算银行！");
                instance.bankCardEdit.setText("");
                return;
            }
        } else {
            instance.validateBankCard();
        }
    }
}
