/*
 * Static string helpers: right-padding to a length, emptiness checks for one or many values,
 * all-letter and all-digit tests, and a trim that never returns null. isEmpty is the shared
 * null-or-zero-length test that hasEmpty, isChar, isNumber and trim all build on, so each of them
 * treats null and "" the same way.
 */
package com.lanvelix.cbframework.common.util;

/**
 * 字符串的工具类
 *
 */
public class CBStringUtil
{

    /**
     *---------------------------------------------------------------
     * <p>在字符串末尾补充填充字符串，直到达到指定长度</p>
     *
     * @param string 原始字符串
     * @param len 目标长度
     * @param strToFill 填充字符串
     * @return 填充后的字符串
     *---------------------------------------------------------------
     */
    public static String fillStr(final String string, final int len, final String strToFill )
    {
        final StringBuilder sb = new StringBuilder();

        // The count of appended copies is the missing length, not the missing characters.
        // fillStr("ab", 5, "-") appends three copies and gives "ab---". With a two-character
        // filler "xy" it gives "abxyxyxy", which is longer than len. A string already at or past
        // len is returned unchanged, and a null string throws.
        final int iBlankCount = string.length()< len ? len-string.length(): 0;

        for( int i=0; i<iBlankCount; i++)
        {
            sb.append( strToFill);
        }

        return string + sb.toString();
    }

    /**
     *---------------------------------------------------------------
     * <p>检测数据是否包含空值</p>
     *
     * @param strings 字符串数组
     * @return true-包含空值,  false-不包含
     *---------------------------------------------------------------
     */
    public static boolean hasEmpty(final String ... strings)
    {
        boolean hasEmpty = false;
        // The loop stops at the first null or empty element. An empty varargs call finds nothing
        // and returns false.
        for ( final String string : strings)
        {
            if ( isEmpty(string) )
            {
                hasEmpty = true;
                break;
            }
        }
        return hasEmpty;
    }

    /**
     *---------------------------------------------------------------
     * <p>判断是否全部为字符</p>
     *
     * @param string 字符串对象
     * @return true-全部为字符
     *---------------------------------------------------------------
     */
    public static boolean isChar(final String string)
    {
        boolean isChar = false;
        // Null and "" return false, even though no character fails the test. Character.isLetter
        // accepts any Unicode letter, such as Chinese characters, not only ASCII.
        if ( !isEmpty(string) )
        {
            isChar = true;
            for ( int i = 0; i < string.length(); i++ )
            {
                if ( !Character.isLetter( string.charAt(i)) )
                {
                    isChar = false;
                    break;
                }
            }
        }
        return isChar;
    }

    /**
     *---------------------------------------------------------------
     * <p>判断字符串是否为Null或长度为0</p>
     *
     * @param string 字符串对象
     * @return true-为空
     *---------------------------------------------------------------
     */
    public static boolean isEmpty(final String string)
    {
        return  null == string || string.length() <= 0;
    }

    /**
     *---------------------------------------------------------------
     * <p>判断是否全部为数字</p>
     *
     * @param string 字符串对象
     * @return true-全部为数字
     *---------------------------------------------------------------
     */
    public static boolean isNumber(final String string)
    {
        boolean isNumber = false;
        if ( !isEmpty(string) )
        {
            isNumber = true;
            // Character.isDigit accepts any Unicode decimal digit but rejects signs and decimal
            // points, so "-1" and "1.5" return false. Null and "" also return false.
            for ( int i = 0; i < string.length(); i++ )
            {
                if ( !Character.isDigit( string.charAt(i)) )
                {
                    isNumber = false;
                    break;
                }
            }
        }
        return isNumber;
    }

    /**
     *---------------------------------------------------------------
     * <p>Null安全的trim函数（如果传入Null则返回空字符串""）</p>
     *
     * @param string 字符串对象
     * @return 不为Null的字符串对象
     *---------------------------------------------------------------
     */
    public static String trim(final String string)
    {
        String trimmedstring = "";
        // Null and "" both become "". Any other value goes through String.trim, so "  a " becomes
        // "a".
        if ( isEmpty(string) )
        {
            trimmedstring = "";
        }
        else
        {
            trimmedstring = string.trim();
        }
        return trimmedstring;
    }
}
