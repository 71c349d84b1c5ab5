/*
 * Parses a URL query string into a map from name to value, decoding both sides as UTF-8.
 */
package com.lanvelix.cbframework.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * URL查询串解析
 */
public class CBQueryStringUtil {

    /**
     * 把 a=1&b=2 形式的查询串解析为参数表(值按UTF-8解码)
     *
     * @param query 查询串,可为null
     * @return 参数名到参数值(String)的表
     */
    public static Map toMap(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Splitting at the first '=' means "c=x=y" maps c to "x=y", and a name without '='
            // maps to "". A later duplicate name replaces the earlier value.
            int index = pair.indexOf('=');
            String name = index == -1 ? pair : pair.substring(0, index);
            String value = index == -1 ? "" : pair.substring(index + 1);
            try {
                // URLDecoder also turns '+' into a space, and a malformed percent escape throws
                // IllegalArgumentException out of this method.
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.put(name, value);
            }
        }
        return params;
    }
}
