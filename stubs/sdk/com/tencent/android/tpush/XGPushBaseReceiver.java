// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushBaseReceiver), which no registry serves: the XG
// service's FEEDBACK broadcast of a shown notification (extra TPUSH.FEEDBACK = NOTIFICATION_SHOWED, the
// notification's fields as extras, see XGPushShowedResult) is handed on to onNotifactionShowedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    private static final String FEEDBACK_TYPE = "TPUSH.FEEDBACK";
    private static final int NOTIFICATION_SHOWED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction()) && intent.getIntExtra(FEEDBACK_TYPE, 0) == NOTIFICATION_SHOWED) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent));
        }
    }

    public abstract void onRegisterResult(Context context, int errCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errCode);

    public abstract void onSetTagResult(Context context, int errCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
