/*
 * Main-thread handler that reacts to IdleTimeoutFragment's timeout message 90001 by sending the
 * user to the login screen; other message codes are ignored.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

final class LoginTimeoutHandler extends Handler {

    final IdleTimeoutFragment fragment;

    LoginTimeoutHandler(IdleTimeoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // 登录超时
            case 90001:

                // If the fragment is detached nothing happens, and because the timer already
                // stopped itself, no later message retries the redirect.
                if (fragment.getActivity() != null) {
                    PatternConfig config = ATradeApp.config.findPatternByName(ATradeApp.pattern.toString());

                    // The redirect runs only when the current pattern's config has an alias. It
                    // then shows a toast, resets and partly clears that config, starts AtyLogin
                    // and finishes the host activity.
                    if (config.getAlias() != null) {
                        Toast.makeText(fragment.getActivity(), "登录超时，请重新登录", Toast.LENGTH_LONG).show();

                        config.reset();
                        config.clearPartial();
                        Intent intent = new Intent();
                        intent.setClass(fragment.getActivity(), AtyLogin.class);
                        fragment.startActivity(intent);
                        fragment.getActivity().finish();
                    }
                }

                break;
        }
    }

}
