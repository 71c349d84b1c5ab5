// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushRegisterResult), which no registry serves.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private String token;

    public String getToken() {
        return token;
    }
}
