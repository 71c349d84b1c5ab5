/*
 * Null-safe checks on raw maps: isEmpty treats a null map or one of size zero as empty, and the
 * three has-value methods share one test, passing only when the key is present, maps to a non-null
 * value, and that value's toString() is not "".
 */
package com.quarilia.mit_atrade.commons.util.collection;

import java.util.Map;

/**
 * Map工具类.<br>
 * 此类用于对Map进行操作<br>
 * 	
 */

public final class MapUtils {
	
	public static Boolean hasValue(Map map, String key) {
		if (isEmpty(map)) {
			return false;
		}
		// The value's string form is what is tested, so any value whose toString() returns ""
		// counts as absent.
		return map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}
	
	public static boolean isEmpty(Map map) {
		return map == null || map.size() == 0;
	}
	
	public static Boolean hasStringValue(Map map, String key) {
		if (isEmpty(map)) {
			return false;
		}
		return map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}
	
	public static Boolean hasNonEmptyString(Map map, String key) {
		if (isEmpty(map)) {
			return false;
		}
		return map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}
}
