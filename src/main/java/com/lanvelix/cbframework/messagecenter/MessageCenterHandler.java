/*
 * Runs on the looper it was given and forwards each message to CBMessageCenter's framework or
 * custom dispatch according to its what code.
 */
package com.lanvelix.cbframework.messagecenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息中心的事件分发处理器:what 1000 为框架事件, 100000 为自定义事件
 */
final class MessageCenterHandler extends Handler {

    MessageCenterHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            CBMessageCenter.INSTANCE.dispatchFrameworkEvent(msg);
            break;
        case 100000:
            CBMessageCenter.INSTANCE.dispatchCustomEvent(msg);
            break;
        // Any other what value is dropped.
        default:
            break;
        }
    }
}
