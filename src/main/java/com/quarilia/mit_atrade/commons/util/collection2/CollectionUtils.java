/*
 * Null-safe emptiness test for raw lists: a null list and a list of size zero both count as empty.
 */
package com.quarilia.mit_atrade.commons.util.collection2;

import java.util.List;

/**
 * 集合工具类.<br>
 * 此类用于对集合进行操作<br>
 * 	
 */
public final class CollectionUtils {
	
	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}
}
