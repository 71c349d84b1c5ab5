/*
 * Turns a timestamp into a dotted six-part string (two-digit year, month, day, hour, minute,
 * second), converts between such strings and six-byte codes, and compares codes through
 * CBArrayUtil.compare. A timestamp is formatted first and then parsed, so every part is at most
 * two digits and fits in a byte.
 */
package com.lanvelix.cbframework.common.util;

import com.lanvelix.cbframework.log.CBLogger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class CBVersionCodeUtil
{
  // 版本格式化对象
  private static SimpleDateFormat versionFormat = new SimpleDateFormat("yy.MM.dd.HH.mm.ss", Locale.CHINA);

  /**
   * 比较两个版本生成码
   *
   * @param codeA A
   * @param codeB B
   * @return 同CBArrayUtil.compare
   */
  public static int compareVersionCode(String codeA, String codeB)
  {
    byte[] byteA = getVersionCode(codeA);
    byte[] byteB = getVersionCode(codeB);

    return CBArrayUtil.compare(byteA, byteB);
  }

  public static int compareVersionCode(String codeA, byte[] byteB)
  {
    byte[] byteA = getVersionCode(codeA);
    return CBArrayUtil.compare(byteA, byteB);
  }

  public static int compareVersionCode(byte[] byteA, String codeB)
  {
    byte[] byteB = getVersionCode(codeB);
    return CBArrayUtil.compare(byteA, byteB);
  }

  /**
   * 通过时间获取版本的生成码
   *
   * @param time 需要被转换的时间
   * @return 转换后的版本生成码
   */
  public static byte[] getVersionCode(long time)
  {
    return getVersionCode(getVersionString(time));
  }

  /**
   * 通过版本字符串获取6字节版本生成码
   *
   * @param versionString 需要生成版本调用版本号
   * @return 被计算出来的版本号
   */
  public static byte[] getVersionCode(String versionString)
  {
    final byte[] codeBytes = new byte[6];

    // A null string, a part outside Byte.parseByte's range of -128..127 such as "200", or a
    // non-numeric part lands in the catch, which zeroes the whole code rather than keeping the
    // parts already parsed.
    try
    {
      // 分别对每个数字进行拼装
      final String[] numbers = versionString.split("\\.");
      // Parts beyond six are ignored and missing parts stay zero, so "24.5.1" gives the bytes
      // 24,5,1,0,0,0.
      for (int i = 0; i < codeBytes.length && i < numbers.length; i++)
      {
        codeBytes[i] = Byte.parseByte(numbers[i]);
      }
    }
    catch (Exception e)
    {
      CBLogger.t(e);
      Arrays.fill(codeBytes, (byte) 0);
    }

    return codeBytes;
  }

  /**
   * 通过时间生成版本号（可用于显示）
   *
   * @param versionTime 版本的时间
   * @return 版本号字符串
   */
  public static String getVersionString(long versionTime)
  {
    // 格式化当前时间
    return versionFormat.format(versionTime);
  }

  /**
   * 根据生成码的版本号生成版本号
   *
   * @param versionCode 版本生成码
   * @return 生成版本号
   */
  public static String getVersionString(byte[] versionCode)
  {
    if (versionCode == null || versionCode.length == 0)
    {
      return "0";
    }
    else
    {
      final StringBuilder codeStringBuilder = new StringBuilder();
      // At most six bytes are read. Each is masked with 0xff so that a negative byte prints as
      // 128..255. For example, {24,5,1} is built as "24.5.1." and the final setLength drops the
      // trailing dot.
      int endInPos = Math.min(versionCode.length, 6);
      for (int i = 0; i < endInPos; i++)
      {
        codeStringBuilder.append(versionCode[i] & 0xff).append('.');
      }

      codeStringBuilder.setLength(codeStringBuilder.length() - 1);
      return codeStringBuilder.toString();
    }
  }
}
