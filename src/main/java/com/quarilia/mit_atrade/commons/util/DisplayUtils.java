/*
 * Static helpers for trade screens that colour and reformat TextView contents, convert full-width
 * characters, measure clock-time spans, check connectivity and read STATE and MSG entries from
 * response maps. setFormattedText does most of the work: it first picks a colour from a type code
 * and then rewrites the text by a format code. Both codes come from the int constants below and
 * are matched with ==. The colour fields are read from app resources once and shared by
 * setFormattedText and compareColor. No method here writes shared state.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.collection.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 显示辅助类，用于设置字体颜色和格式化显示
 */
public final class DisplayUtils {
    /**
     * 文字样式，全局返回
     */
    public static int TYPE_HIGHLIGHT        = 1000;
    /**
     * Each code is the previous one plus one, starting at 1000. setFormattedText compares its type
     * and format arguments against these values with ==.
     */
    public static int TYPE_WHITE            = TYPE_HIGHLIGHT + 1;
    public static int TYPE_GRAY             = TYPE_WHITE + 1;
    public static int FORMAT_AMOUNT         = TYPE_GRAY + 1;
    public static int FORMAT_PLAIN          = FORMAT_AMOUNT + 1;
    public static int FORMAT_DATE           = FORMAT_PLAIN + 1;
    public static int TYPE_GREEN            = FORMAT_DATE + 1;
    public static int FORMAT_TIME           = TYPE_GREEN + 1;
    public static int TYPE_SIGNED           = FORMAT_TIME + 1;
    public static int FORMAT_TRIM           = TYPE_SIGNED + 1;
    public static int FORMAT_DECIMAL        = FORMAT_TRIM + 1;
    public static int FORMAT_PERCENT        = FORMAT_DECIMAL + 1;
    public static int TYPE_RED              = FORMAT_DECIMAL + 1;

    /**
     * 预定义颜色常量
     */
    public final static int colorRed = ATradeApp.getInstance().getResources().getColor(R.color.red);
    public final static int colorGreen = ATradeApp.getInstance().getResources().getColor(R.color.green);
    public final static int colorGray = ATradeApp.getInstance().getResources().getColor(R.color.gray);

    public final static int colorWhite = ATradeApp.getInstance().getResources().getColor(R.color.white);
    public final static int colorWhiteAlt = ATradeApp.getInstance().getResources().getColor(R.color.white2);
    public final static int colorYellow = ATradeApp.getInstance().getResources().getColor(R.color.yellow);
    public final static int colorLightGray = ATradeApp.getInstance().getResources().getColor(R.color.light_gray);
    public final static int colorLightGrayAlt = ATradeApp.getInstance().getResources().getColor(R.color.light_gray2);
    public final static int colorSelect = ATradeApp.getInstance().getResources().getColor(R.color.select_hex);
    public final static int colorPageDefault = ATradeApp.getInstance().getResources().getColor(R.color.page_default);

    /**
     * 计算两个 HH:mm 时间之间的分钟数
     */
    public static Long minutesBetween(String start, String end) {
        // Both times parse onto the same day, so diff is less than 24 hours in size and days is 0.
        // Hours and minutes are split out with signed remainders and corrected below.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long dayh = 0;
        long dayh2 = 0;
        try {
            Date date2 = sdf.parse(end);
            Date date1 = sdf.parse(start);
            long diff = date2.getTime() - date1.getTime();
            long days = diff / (24 * 60 * 60 * 1000);
            dayh = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000) + days * 24;
            dayh2 = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000) + days * 24 * 60;
            // A zero or negative span means end falls on the next day, so a full day is added.
            // Equal times therefore give 1440 minutes.
            if (diff <= 0) {
                dayh = dayh + 24;
            }
            // Borrow an hour when the minute part is negative. Example: 22:30 to 01:15 gives a
            // diff of -21h15m, so dayh is -21 and dayh2 is -15. Adding 24 makes dayh 3, and the
            // borrow gives 2 and 45, returning 165.
            if (dayh2 < 0) {
                dayh = dayh - 1;
                dayh2 = dayh2 + 60;
            }
        } catch (ParseException e) {
            // If either time fails to parse, both counters stay 0 and the method returns 0 instead
            // of throwing.
            e.printStackTrace();
        }
        return dayh * 60 + dayh2;
    }

    /**
     * 将全角字符转成半角
     * 
     * @param input
     * @return
     */
    public static String toHalfWidth(String input) {
        // A null input throws here. The ideographic space becomes an ASCII space. Characters from
        // U+FF01 to U+FF5E shift down by 65248 (0xFEE0) into ASCII 0x21 to 0x7E, so full-width 'Ａ'
        // (U+FF21) becomes 'A' (0x41). All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)

        {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            }
            else

            if (c[i] > '\uFF00' && c[i] < '\uFF5F') c[i] = (char) (c[i] - 65248);
        }
        String returnString = new String(c);
        return returnString;
    }

    /**
     * 设置格式化后的文本
     * @param view
     * @param type
     *            设置字体颜色
     * @param text
     * @param format
     *            文本格式
     */
    public static void setFormattedText(TextView view, int type, String text, int format) {
        String result = null;

        // The colour changes only for a known type. With any other type the current colour stays,
        // but the text is still formatted below.
        if (type == TYPE_HIGHLIGHT) {
            view.setTextColor(colorYellow);
        }
        else if (type == TYPE_WHITE) {
            view.setTextColor(colorWhite);
        }
        else if (type == TYPE_GRAY) {
            view.setTextColor(colorLightGray);
        }
        else if (type == TYPE_RED) {
            view.setTextColor(colorRed);
        }
        else if (type == TYPE_GREEN) {
            view.setTextColor(colorGreen);
        }
        else if (type == TYPE_SIGNED) {
            // Text must parse as a number here, or Double.valueOf throws NumberFormatException.
            // Negative values show green, positive red and zero white.
            Double d = Double.valueOf(text);
            if (d < 0) {
                view.setTextColor(colorGreen);
            }
            else if (d > 0) {
                view.setTextColor(colorRed);
            }
            else if (d == 0) {
                view.setTextColor(colorWhite);
            }
        }
        
        /**
         * 保留两位小数
         */
        if (format == FORMAT_AMOUNT) {
            // Negative-zero spellings are folded to "0" so that they reach formatZeroAs as a plain
            // zero.
            if (text.equals("-0.00") || text.equals("-0.0") || text.equals("-0.") || text.equals("-0")) {
                text = "0";
            }
            result = NumberUtils.formatZeroAs(text, 2);
        }
        /**
         * 百分比
         */
        else if (format == FORMAT_PERCENT) {
            if (text.equals("-0.00") || text.equals("-0.0") || text.equals("-0.") || text.equals("-0")) {
                text = "0";
            }
            result = NumberUtils.formatShortPrice(text, 2);
        }
        else if (format == FORMAT_PLAIN) {
            result = text;
            view.setText(result);
            return;
        }
        /**
         * 20140926-->2014-09-26
         */
        else if (format == FORMAT_DATE) {
            // The text needs at least 8 characters, or substring throws. Anything past the eighth
            // character is dropped.
            result = text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6, 8);
        }
        /**
         * 145650-->14:56:50;
         */
        else if (format == FORMAT_TIME) {
            // Six digits give HH:mm:ss. Five digits assume a one-digit hour, so "93005" becomes
            // "9:30:05". Any other length is shown as it is.
            if (text.length() == 6) {
                result = text.substring(0, 2) + ":" + text.substring(2, 4) + ":" + text.substring(4, 6);
            }
            else if (text.length() == 5) {
                result = text.substring(0, 1) + ":" + text.substring(1, 3) + ":" + text.substring(3, 5);
            }
            else {
                view.setText(text);
                result = text;
                return;
            }
        }
        /**
         * 去小数点及后面的零
         */
        else if (format == FORMAT_TRIM) {
            result = text;
            if (text.equals("0.00") || text.equals("0.0") || text.equals("0.") || text.equals("0")
                    || text.equals("-0.00") || text.equals("-0.0") || text.equals("-0.") || text.equals("-0")) {
                view.setText("0");
                return;
            }
            // A trailing ".0" is cut at the first dot, so "12.0" becomes "12".
            if (text.endsWith(".0")) {
                result = text.substring(0, text.indexOf("."));
            }
            else if (text.length() > 2 && text.indexOf(".") >= 0) {
                result = text.replaceAll("0+$", "").replaceAll("\\.$", "");
            }
        }
        /**
         * 去小数点前面,保留小数点后面的零
         */
        else if (format == FORMAT_DECIMAL) {
            result = text;
            if (text.equals("0.00") || text.equals("0.0") || text.equals("0.") || text.equals("0")
                    || text.equals("-0.00") || text.equals("-0.0") || text.equals("-0.") || text.equals("-0")) {
                view.setText("0");
                return;
            }
            if (text.endsWith(".0")) {
                // For a ".0" ending, at most two digits before the dot are kept: "123.0" gives
                // "23" and "5.0" gives "5".
                result = text.substring(Math.max(0, text.indexOf(".") - 2), text.length() - 2);
                
            }
            else {
                // Otherwise only the part after the dot is shown, so "12.34" gives "34". With no
                // dot, indexOf returns -1, so the whole text is kept.
                result = text.substring(text.indexOf(".") + 1);
            }
        }
        else {
            // An unknown format returns without touching the text, though the colour step above
            // may already have run.
            return;
        }
        view.setText(result);
    }


    /**
     * 判断网络连接 是否有效
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean flag = false;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // The result is true only when the Wi-Fi NetworkInfo exists, Wi-Fi or mobile is available,
        // and Wi-Fi or mobile is connected.
        if (wifi != null && ((wifi.isAvailable()) || (mobile != null && mobile.isAvailable()))) {

            if (wifi.isConnected() || (mobile != null && mobile.isConnected())) {

                flag = true;

            }

        }

        return flag;

    }

    /**
     * 判断Map中是否有STATE字段
     * 
     * @param map
     * @return
     */
    public static boolean hasState(Map map) {

        if (!MapUtils.isEmpty(map)) {

            // A STATE key that is present with a null value counts as absent. isSuccess relies on
            // this before calling toString on STATE.
            if (map.containsKey("STATE") && map.get("STATE") != null) {

                return true;

            }

        }

        return false;

    }

    /**
     * 返回比较后的值
     * @param __current 当前值
     * @param __before 底价值
     * @return colorRed || colorGreen || colorWhite
     */
    public static int compareColor(String __current, String __before) {
        // Non-numeric inputs count as "0". A current value of exactly "0" is always white,
        // whatever before is. "0.00" is not caught by that check and goes on to the numeric
        // comparison. Example: "10.5" against "10.2" returns red, and "10.1" against "10.2"
        // returns green.
        String currentStr = NumberUtils.isNumeric(__current) ? __current : "0";
        String beforeStr = NumberUtils.isNumeric(__before) ? __before : "0";
        Double current = Double.valueOf(currentStr);
        Double before = Double.valueOf(beforeStr);
        if ("0".equals(currentStr))
            return colorWhite;
        if (current.doubleValue() == before.doubleValue()) {
            return colorWhite;
        }
        else if (current > before) {
            return colorRed;
        }
        else {
            return colorGreen;
        }
    }
    public static boolean isSuccess(Map result) {
        // Success means the STATE value, once trimmed, equals the string "0", so "00" does not
        // count.
        return hasState(result) && "0".equals(result.get("STATE").toString().trim());
    }

    public static boolean hasMessage(Map result) {
        return result != null && result.size() > 0 && result.containsKey("MSG") && result.get("MSG") != null && !"".equals(result.get("MSG").toString().trim());
    }

    public static String cleanText(String text) throws PatternSyntaxException {
        // Full-width brackets and the exclamation mark become ASCII, newlines are removed, the 『』
        // quotes are deleted and the result is trimmed. A null text throws.
        text = text.replaceAll("【", "[");
        text = text.replaceAll("】", "]");
        text = text.replaceAll("！", "!");// 替换中文标号
        text = text.replaceAll("\n", "");
        String regEx = "[『』]";// 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        text = m.replaceAll("").trim();
        return text;
    }
}
