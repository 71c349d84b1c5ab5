// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushTextMessage), which no registry serves:
// a pass-through (text) message.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
