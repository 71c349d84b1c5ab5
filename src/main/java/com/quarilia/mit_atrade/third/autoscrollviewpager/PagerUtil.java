package com.quarilia.mit_atrade.third.autoscrollviewpager;

import java.util.List;

/**
 * List helpers for pagers.
 */
public final class PagerUtil {
    /** The size of the list, 0 for null. */
    public static int getSize(List<?> list) {
        // Null counts as empty.
        return list == null ? 0 : list.size();
    }
}
