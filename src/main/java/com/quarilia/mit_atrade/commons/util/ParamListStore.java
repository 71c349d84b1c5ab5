/*
 * Keeps a comma-separated string in SharedPrefs under the "ParamList" key. append adds one entry,
 * clear writes an empty string and read returns the stored text.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;

/**
 * 参数列表存取辅助类
 */
public final class ParamListStore {

    private Context context;

    public ParamListStore(Context context) {
        this.context = context;
    }

    private void write(String content) {
        SharedPrefs.putString(context, "ParamList", content);
    }

    public final void clear() {
        write("");
    }

    public final void append(String usercode) {
        // Null or empty entries are skipped. Duplicates are not, so appending "b" to "a,b" gives
        // "a,b,b".
        if (usercode == null || usercode.equals(""))
            return;

        String ids = read();

        if (ids == null || ids.equals(""))
            ids = usercode;
        else
            ids += "," + usercode;

        write(ids);
    }

    public final String read() {
        return SharedPrefs.getString(context, "ParamList");
    }

}
