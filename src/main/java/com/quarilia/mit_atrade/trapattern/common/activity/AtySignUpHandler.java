/*
 * Passes each received message to the sign-up screen's check-code message handler, on the looper
 * this handler is bound to.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class AtySignUpHandler extends Handler {
    final AtySignUp instance;

    AtySignUpHandler(AtySignUp atySignUp) {
        instance = atySignUp;
    }

    @Override
    public final void handleMessage(Message message) {
        instance.handleCheckCodeMessage(message);
    }
}
