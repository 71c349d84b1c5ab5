// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushShowedResult), which no registry serves:
// a notification that was shown, read from the extras of the XG service's broadcast (msgId, title, content,
// notificationActionType, activity).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {

    private long msgId;
    private String title;
    private String content;
    private int notificationActionType;
    private String activity;

    XGPushShowedResult(Intent intent) {
        msgId = intent.getLongExtra("msgId", 0L);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        notificationActionType = intent.getIntExtra("notificationActionType", 0);
        activity = intent.getStringExtra("activity");
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }
}
