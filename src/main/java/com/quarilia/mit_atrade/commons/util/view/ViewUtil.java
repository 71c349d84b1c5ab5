/*
 * Enables or disables every View in a list, and checks whether an EditText holds a usable non-zero
 * number.
 */
package com.quarilia.mit_atrade.commons.util.view;

import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.Iterator;
import java.util.List;

/**
 * View工具类。
 *
 */
public final class ViewUtil {
    /**
     * 可用view列表。
     *
     * @param viewList
     *            viewList
     */
    public static void enableViews(List viewList) {
        // The list is raw, so each element is cast to View; any other element type throws
        // ClassCastException.
        for (Iterator it = viewList.iterator(); it.hasNext();) {
            ((View) it.next()).setEnabled(true);
        }
    }
    /**
     * 判断输入框内容是否合法。
     *
     * @param editText
     *            输入框内容
     * @return 是否合法
     */
    public static boolean isValidInput(EditText editText) {
        // Surrounding whitespace is trimmed first, so "  5 " is judged as "5".
        String s = editText.getText().toString().trim();
        if ("".equals(s)) {
            return false;
        }
        // Only the exact string "0" is rejected here; forms like "00" go on to
        // NumberUtils.isNumeric.
        if ("0".equals(s)) {
            return false;
        }
        if (!NumberUtils.isNumeric(s)) {
            return false;
        }
        return true;
    }

    /**
     * 取消可用view列表。
     *
     * @param viewList
     *            viewList
     */
    public static void disableViews(List viewList) {
        // The same View cast as in enableViews applies to each element.
        for (Iterator it = viewList.iterator(); it.hasNext();) {
            ((View) it.next()).setEnabled(false);
        }
    }
}
