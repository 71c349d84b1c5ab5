/*
 * Blocks typing a certificate number on the sign-up screen until a certificate type is picked, and
 * validates the number once the field loses focus.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

final class IdTypeFocusListener implements android.view.View.OnFocusChangeListener {
    final AtySignUp instance;

    IdTypeFocusListener(AtySignUp atySignUp) {
        instance = atySignUp;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        if (b) {
            // A null selection and one without an ID key both count as not picked; either way the
            // toast is shown and the field is emptied.
            if (instance.selectedCertificate == null || !instance.selectedCertificate.containsKey("ID")) {
                ToastUtil.showToast(instance, "请先选择证件类型！");
                instance.certificateEdit.setText("");
                return;
            }
        } else {
            instance.validateCertificate();
        }
    }
}
