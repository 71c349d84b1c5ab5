/*
 * Stores each trade mode's watchlist as one comma-joined string in shared preferences. saveCodes
 * joins an array and deletes the entry when it is empty; toArray splits it back, treating a
 * missing or blank entry as an empty list.
 */
package com.quarilia.mit_atrade.market.data;

import android.content.Context;

import com.quarilia.mit_atrade.commons.util.prefs.SharedPrefs;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自选品种存取：每个交易模式的自选品种代码以逗号分隔保存在共享配置中，键为交易模式名称。
 * 默认下单品种选“自选品种”时，交易页面也从这里取品种。
 */
public final class MarketData {

    private final Context context;

    /* 共享配置的键：交易模式名称 */
    private final String key;

    public MarketData(Context context, TradeMode mode) {
        this.context = context;
        // The key is the mode's toString text, so two modes with the same text share one
        // watchlist.
        this.key = mode.toString();
    }

    /**
     * 取得自选品种代码，逗号分隔；没有自选时为null
     */
    public final String getWatchlist() {
        return SharedPrefs.getString(context, key);
    }

    /**
     * 保存逗号分隔的自选品种代码
     */
    public final void saveWatchlist(String codes) {
        SharedPrefs.putString(context, key, codes);
    }

    /**
     * 按顺序保存自选品种代码；为空时清除自选
     */
    public final void saveCodes(String[] codes) {
        if (codes == null || codes.length == 0) {
            SharedPrefs.remove(context, key);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(codes[i]);
        }
        saveWatchlist(builder.toString());
    }

    /**
     * 判断给出的品种代码（含顺序）是否与保存的自选相同
     */
    public final boolean hasSameCodes(String[] codes) {
        // A null argument and a missing entry both count as empty, so hasSameCodes(null) is true
        // when nothing is saved; order matters, so [A, B] differs from a saved "B,A".
        return Arrays.equals(codes == null ? new String[0] : codes, toArray(getWatchlist()));
    }

    /**
     * 品种是否在自选中
     */
    public final boolean containsWare(String wareId) {
        return wareId != null && Arrays.asList(toArray(getWatchlist())).contains(wareId);
    }

    /**
     * 从自选中删除品种
     */
    public final void removeWare(String wareId) {
        List codes = new ArrayList(Arrays.asList(toArray(getWatchlist())));
        // Removes only the first matching code; removing the last remaining code empties the
        // array, and saveCodes then deletes the entry.
        codes.remove(wareId);
        saveCodes((String[]) codes.toArray(new String[codes.size()]));
    }

    private static String[] toArray(String codes) {
        if (codes == null || codes.trim().equals("")) {
            return new String[0];
        }
        return codes.split(",");
    }
}
