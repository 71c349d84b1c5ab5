/*
 * On each broadcast, re-detects the network state and, if it differs from the value cached on
 * CBFramework.INSTANCE, stores it and raises framework event 2001.
 */
package com.lanvelix.cbframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

/**
 * 框架事件接收者<br>
 * 接收广播后检测网络状态，状态变更时发出框架事件
 */
class FrameworkEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int newNetworkState = CBFramework.INSTANCE.detectNetworkState(true);
        // Broadcasts that leave the detected state unchanged raise no event.
        if (newNetworkState != CBFramework.INSTANCE.currentNetworkState) {
            // 检测到可用网络类型变更
            CBFramework.INSTANCE.currentNetworkState = newNetworkState;
            // 执行广播
            CBMessageCenter.riseFrameworkEvent(2001,
                    CBFramework.INSTANCE.currentNetworkState);
        }
    }
}
