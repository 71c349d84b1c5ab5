/*
 * Button handler for the dialog that ResponseHandler shows when STATE is 108. It closes the
 * dialog, calls reset and clearPartial on the active pattern configuration, and opens the login
 * screen.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternConfig;

/**
 * 退出登录点击监听
 */
final class LogoutClickListener implements DialogInterface.OnClickListener {

    private final ResponseHandler handler;

    private final Context context;

    LogoutClickListener(final ResponseHandler handler, final Context context) {

        this.handler = handler;
        this.context = context;

    }

    // 清空缓存到本地的数据
    @Override
    public void onClick(DialogInterface dialog, int rid) {

        dialog.dismiss();
        
        // The config is looked up by ATradeApp.pattern when the button is pressed, so the reset
        // applies to whichever pattern is active at that moment.
        PatternConfig config = ATradeApp.config.findPattern(ATradeApp.pattern);
        config.reset();
        config.clearPartial();

        Intent intent = new Intent();
        intent.setClass(context, AtyLogin.class);
        context.startActivity(intent);
    }

}
