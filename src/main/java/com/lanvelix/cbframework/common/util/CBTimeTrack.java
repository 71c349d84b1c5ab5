/*
 * Measures elapsed milliseconds between mark(key) and getTimeCost(key) using one static map shared
 * by all callers. An unmarked key gives -1. The one-argument call removes the mark, so a second
 * read of the same key returns -1.
 */
package com.lanvelix.cbframework.common.util;

import java.util.HashMap;
import java.util.Map;

public class CBTimeTrack {
  private static Map startTimes = new HashMap();

  public static long getTimeCost(String key) {
    return getTimeCost(key, true);
  }

  public static long getTimeCost(String key, boolean flag) {
    long cost;
    if (startTimes.containsKey(key)) {
      cost = System.currentTimeMillis() - (Long) startTimes.get(key);
      if (flag) startTimes.remove(key);
    } else {
      cost = -1;
    }
    return cost;
  }

  public static void mark(String key) {
    startTimes.put(key, System.currentTimeMillis());
  }
}
