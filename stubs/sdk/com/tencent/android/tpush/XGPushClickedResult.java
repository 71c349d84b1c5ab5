// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushClickedResult), which no registry serves:
// a clicked (0) or cleared (2) notification.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private long msgId;
    private long actionType;
    private String activityName;
    private String customContent;

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCustomContent() {
        return customContent;
    }
}
