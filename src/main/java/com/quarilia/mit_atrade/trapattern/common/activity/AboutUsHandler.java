/*
 * Forwards every message delivered to this handler to the about-us screen's static
 * connection-result method, passing along the screen instance it was built with.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class AboutUsHandler extends Handler {
    final AtySet_AboutUs instance;

    AboutUsHandler(AtySet_AboutUs atysettingsabout) {
        instance = atysettingsabout;
    }

    @Override
    public final void handleMessage(Message message) {
        AtySet_AboutUs.handleConnectionResult(instance, message);
    }
}
