/*
 * Parses, rounds and formats numeric strings for display, treating "--" and null as zero or blank
 * placeholders. isNumeric guards parseInteger and parseDouble, which return zero for text it
 * rejects. The zero-style formatters first format through formatTwoDecimals, formatWithUnits or
 * formatScale, then map a zero result to itself, "--" or "0" according to zeroStyle. Large
 * magnitudes are scaled to 万 (10^4) or 亿 (10^8) with fewer decimals as the value grows.
 * dropLastTwoChars, lastTwoChars and their NonNegative forms work on characters only, with no
 * arithmetic.
 */
package com.quarilia.mit_atrade.commons.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.regex.Pattern;

/**
 * 数字转换工具类.<br>
 * 此类用于转换和格式化数字<br>
 * 	
 */
public final class NumberUtils {
	
	/**
	 * 返回页数.<br>
	 *
	 * @param records
	 *            数据总条数
	 * @return 页数
	 */
	public static int pageCount(int records) {
		// Pages hold 20 records: 40 records give 2 pages, 41 give 3, 0 gives 0.
		int pageCount = records % 20 == 0 ? records / 20 : records
				/ 20 + 1;
		return pageCount;
	}

	/**
	 * 获取整型.<br>
	 *
	 * @param fieldName
	 *            需要转换的字符串
	 * @return 整型
	 */
	public static Integer parseInteger(String fieldName) {
		int i=0;
		try{
			if(isNumeric(fieldName)){
				// The fraction is cut off, not rounded: "12.9" gives 12 and "-3.7" gives -3, while
				// ".5" leaves an empty integer part and ends as 0 through the caught exception.
				if(fieldName.contains(".")){
					i = Integer.valueOf(fieldName.substring(0,fieldName.indexOf(".")));
				}else{
					i = Integer.valueOf(fieldName);
				}
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 计算买卖价差等百分比.<br>
	 * ((subtrahend - specificValue) / 2) / ((subtrahend - specificValue) / 2 + specificValue) * 100<br>
	 *
	 * @param subtrahend
	 *            减数
	 * @param specificValue
	 *            特定值
	 * @return 计算百分比
	 */
	public static String calcRatioPercent(double subtrahend,
			   double specificValue) {
				NumberFormat nf = NumberFormat.getInstance();
				nf.setRoundingMode(RoundingMode.HALF_UP);
				nf.setMinimumFractionDigits(2);
				nf.setMaximumFractionDigits(2);
				// l is half the difference and k the midpoint, so subtrahend 10.2 and
				// specificValue 10 give 0.1 / 10.1, shown as "0.99"; equal non-zero inputs give
				// "0.00". Digits and separators follow the default locale.
				double l = (subtrahend - specificValue) / 2;
				double k = (subtrahend - specificValue) / 2 + specificValue;
				double p = l / k;
				return nf.format(p * 100);
			}
	
	/**
	 * 格式化数字.<br>
	 * 
	 * @param value数值
	 * @param zeroStyle 零值显示样式 0 原值  1 --  2 0
	 * @return 
	 */
	public static String formatZeroAs(String value,int zeroStyle){
			
			String v = formatTwoDecimals(value);
			
			// Only a result of exactly "0" or "-0" is restyled: zeroStyle 1 gives "--", any other
			// style leaves "0"; an unparseable input comes back as "" and is returned unchanged.
			if("0".equals(v) || "-0".equals(v)){
				switch(zeroStyle){
				case 0:
					break;
				case 1:
					v = "--";
					break;
				case 2:
					v = "0";
					break;
				}
			}
			return v;
	}
	
	/**
	 * 格式化数字.<br>
	 * 
	 * @param value数值
	 * @param zeroStyle 零值显示样式 0 原值  1 --  2 0
	 * @return 
	 */
	public static String formatAmountZeroAs(String value,int zeroStyle, boolean isVolume){
			
			String v = formatWithUnits(value, isVolume);
			
			// Same zero mapping as formatZeroAs, but over formatWithUnits, which keeps four
			// decimals for volumes.
			if("0".equals(v) || "-0".equals(v)){
				switch(zeroStyle){
				case 0:
					break;
				case 1:
					v = "--";
					break;
				case 2:
					v = "0";
					break;
				}
			}
			return v;
	}
	
	public static String formatAmount(String value, boolean isVolume){
		String v;
		if (isVolume) {//手数
			// Volumes round to four decimals, other amounts to two, before trailing zeros are
			// stripped.
			v = formatScale(value,4);
		}else{
			v = formatScale(value,2);
		}
		// Zero, "--" and any text parseDouble turns into 0 are shown as "--".
		if (0.0 == parseDouble(v)) {
			v = "--";
		}
		else {
			if (v.indexOf(".")>0) {
				// Removes trailing zeros, then a dangling dot: "1.5000" gives "1.5" and "2.0000"
				// gives "2".
				v = v. replaceAll("0+?$", "").replaceAll("[.]$", "");    //去掉多余的0
			}
		}
		return v.trim();
	}
	
	public static Double parseDouble(String value){
		double d =0;
		// null, blank, "--" and anything else isNumeric rejects give 0.
		if(isNumeric(value)){
			d = Double.valueOf(value);
		}
		return d;
	}
	
	/**
	 * 格式化数字，去掉小数末尾多余的0.<br>
	 * 含"--"时按0处理<br>
	 * 
	 * @param value 数值
	 * @param zeroStyle 零值显示样式 0 原值  1 --  2 0
	 * @return
	 */
	public static String formatSpecialZero(String value,int zeroStyle){
		String v =value;
		// Any value containing "--" is treated as zero before the style is applied.
		if(v.contains("--")){
			v = "0";
		}
		
		if(0.0 == parseDouble(v)){
			switch(zeroStyle){
			case 0:
				break;
			case 1:
				v = "--";
				break;
			case 2:
				v = "0";
				break;
			}
		}
		else if (v.endsWith(".0") || v.endsWith(".00") || v.endsWith(".000") || v.endsWith(".0000")) {
			v = v.substring(0, v.indexOf("."));
		}else if (v.contains(".")) {
			// Otherwise one run of up to three trailing zeros is cut: "1.2300" gives "1.23", but
			// "1.50000" gives "1.50".
			if (v.endsWith("000")) {
				v = v.substring(0,v.lastIndexOf("000"));
			}else if (v.endsWith("00")) {
				v = v.substring(0,v.lastIndexOf("00"));
			}else if (v.endsWith("0")) {
				v = v.substring(0,v.lastIndexOf("0"));
			}
		}
		return v;
	}
	
	/**
	 * 按万、亿为单位格式化数值.<br>
	 * isVolume为true时先保留四位小数，否则保留两位小数<br>
	 */
    private static String formatWithUnits(String value, boolean isVolume) {
    	String ret = "";
    	boolean minus = false;
        try {
        	if("--".equals(value)){
        		value = "0";
        	}
            // Rounds to four or two decimals, scales the absolute value, and puts the sign back at
            // the end so thresholds compare magnitudes only.
            BigDecimal bigDecimal = new BigDecimal(value);
            double d;
            if (isVolume) {//手数
            	d = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			}else{
				d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
            if(d<0) { 
            	d = Math.abs(d);
            	minus = true;
            }
            // Fewer decimals show as values grow: 123456789 gives "1.23亿", 1234567 gives "123万",
            // 12340 gives "1.23万".
            if (d >= 10000000000d) {
                ret = String.format("%.0f", d / 100000000d) + "亿";
            } else if (d >= 1000000000d) {
                ret = String.format("%.1f", d / 100000000d) + "亿";
            } else if (d >= 100000000d) {
                ret = String.format("%.2f", d / 100000000d) + "亿";
            } else if (d >= 1000000) {
                ret = String.format("%.0f", d / 10000) + "万";
            } else if (d >= 100000) {
                ret = String.format("%.1f", d / 10000) + "万";
            } else if (d >= 10000) {
                ret = String.format("%.2f", d / 10000) + "万";
            } else {
            	// Below 10000 the double's own text is used and a zero fraction is dropped: 25.0
            	// gives "25", 25.5 stays "25.5".
            	ret = String.valueOf(d);
            	if (ret.indexOf(".")!=-1) {
            		String s = ret.substring(ret.indexOf("."));
            		if (s.equals(".0")||s.equals(".00")
            				||s.equals(".000")||s.equals(".0000")) {
            			ret = ret.substring(0,ret.indexOf("."));
            		}
				}
            }
        } catch (NumberFormatException e) {
            // An unparseable string yields "" instead of an exception reaching the caller.
            ret = "";
            e.printStackTrace();
        }
        // Zero is normalised to "0" and never gets a minus sign; -12340 otherwise gives "-1.23万".
        if("0".equals(ret)||"0.00".equals(ret)){
        	ret = "0";
        }
        else{
        	if(minus){
            	ret = "-"+ret;
            }
        }
        return ret;
    }
	
	public static String formatTwoDecimals(String value){
		String ret="";
		boolean minus = false;
		try {
			if("--".equals(value)){
        		value = "0";
        	}
			
			// Same unit scaling as formatWithUnits, but always rounded to two decimals first.
			BigDecimal bigDecimal = new BigDecimal(value);
            double d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if(d<0) {
            	minus = true;
            	d = Math.abs(d);
            }
            if (d >= 10000000000d) {
            	ret = String.format("%.0f", d / 100000000d) + "亿";
            	
            }
            else if (d >= 1000000000d) {
            	ret = String.format("%.1f", d / 100000000d) + "亿";
            }else if (d >= 100000000d) {
            	ret = String.format("%.2f", d / 100000000d) + "亿";
            }
            else if (d >= 1000000) {
            	ret = String.format("%.0f", d / 10000.0) + "万";
            	
            }
            else if (d >= 100000) {
            	ret = String.format("%.1f", d / 10000.0) + "万";
            }else if (d >= 10000) {
            	ret = String.format("%.2f", d / 10000.0) + "万";
            }else{
            	ret = String.valueOf(d);
            	if (ret.indexOf(".")!=-1) {
            		String s = ret.substring(ret.indexOf("."));
            		if (s.equals(".0")||s.equals(".00")
            				||s.equals(".000")||s.equals(".0000")) {
            			ret = ret.substring(0,ret.indexOf("."));
            		}
				}
            }
        } catch (NumberFormatException e) {
        	ret = "";
            e.printStackTrace();
        }
		
		 if("0".equals(ret)||"0.00".equals(ret)){
	        	ret = "0";
	      }else{
	    	    // A ".00" left by the unit formats is removed: 100000000 becomes "1.00亿" and then
	    	    // "1亿".
	    	    ret = ret.contains(".00")?ret.replace(".00", ""):ret;
	        	if(minus){
	            	ret = "-"+ret;
	            }
	       }
		return ret;
	}
	
	
	/**
	 * 格式化价格，保留两位小数.<br>
	 * 以".00"结尾时去掉小数部分<br>
	 * 
	 * @param value
	 * @param zeroStyle 零值显示样式 0 原值  1 --  2 0
	 * @return
	 */
	public static String formatShortPrice(String value, int zeroStyle) {
		
		String v;
		v= formatScale(value,2);
		
		if (0.0 == parseDouble(v)) {
			switch (zeroStyle) {
			case 0:
				break;
			case 1:
				v = "--";
				break;
			case 2:
				v = "0";
				break;
			}
		}
		
		else if (v.endsWith(".00")) {
			v = v.substring(0, v.indexOf("."));
		}
		
		return v;
	}
	
	/**
	 * 保留两位小数
	 * @param value 需要保留的 字符串
	 * @return
	 */
	public static String formatTwoPlaces(String value){
		return formatScale(value,2);
	}
	
	/**
	 * 保留 精度，null或"--"返回"0"
	 * @param newPrice 需要保留 精度 的字符串
	 * @param scale 精度
	 * @return
	 */
	public static String formatScale(String newPrice,int scale){

		// 就近舍入模式
		String v = newPrice;
		// null and "--" give "0"; text without a dot passes through unrounded.
		if (v != null && !"--".equals(v)) {
			if (v !=null && v.lastIndexOf(".")==-1) {
				if ("0".equals(v)) {
					v = "0";
				}
			}else {
				String vs = v.substring(0,v.lastIndexOf("."));
				String vs1 = v.substring(v.lastIndexOf(".")+1, v.length());
				// A fraction of exactly "0" or "00" is dropped without rounding ("7.00" gives
				// "7"); any other fraction is rounded half-up to scale, which can add zeros: "7.5"
				// at scale 2 gives "7.50".
				if(!"00".equals(vs1) && !"0".equals(vs1)) {
					v = new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
				}else{
					if("0".equals(vs)){
						v = "0";
					}else{
						v = vs;	
					}
				}
			}
		}else {
			v = "0";
		}
		return v;
	}
	
	/**
	 * 去掉末尾两位字符，以".0"结尾时先去掉小数部分；长度不足时返回空
	 * @param newPrice
	 * @return
	 */
	public static String dropLastTwoChars(String newPrice){
		String  strPriceVal =  newPrice;
		if(!"--".equals(strPriceVal)){
			// Drops the last two characters after first dropping a ".0" fraction: "12345" and
			// "12345.0" both give "123", "5.0" gives "", and "--" is returned unchanged.
			if(strPriceVal.length()>2){
				if(strPriceVal.endsWith(".0")){ //如果小数点后只有0,去掉小数点后面的0
			    	strPriceVal = strPriceVal.substring(0,strPriceVal.indexOf("."));
			    	if(strPriceVal.length()>2){ //超过两位时去掉最后两位，否则返回空
			    		strPriceVal = strPriceVal.substring(0,strPriceVal.length()-2);
			    	}else{
			    		strPriceVal = "";
			    	}
					
				}else{
					strPriceVal = strPriceVal.substring(0,strPriceVal.length()-2);
				}
			}else{
				strPriceVal = "";
			}
			
		}
	   return strPriceVal;
	}
	
	/**
	 * 保留 精度,如果保留精度后为负数，返回空；null或"--"返回"0"
	 * @param newPrice 需要保留 精度 的字符串
	 * @param scale 精度
	 * @return
	 */
	public static String formatScaleNonNegative(String newPrice,int scale){

		// 就近舍入模式
		String v = newPrice;
		// Same rounding as formatScale, but a negative result becomes ""; the final check also
		// covers paths that skip rounding, such as "-5" or "-5.00".
		if (v != null && !"--".equals(v)) {
			if (v !=null && v.lastIndexOf(".")==-1) {
				if ("0".equals(v)) {
					v = "0";
				}
			}else {
				String vs = v.substring(0,v.lastIndexOf("."));
				String vs1 = v.substring(v.lastIndexOf(".")+1, v.length());
				if(!"00".equals(vs1) && !"0".equals(vs1)) {
					v = new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
					if(v.startsWith("-"))
						v = "";
				}else{
					if("0".equals(vs)){
						v = "0";
					}else{
						v = vs;	
					}
				}
			}
		}else {
			v = "0";
		}
		return v.startsWith("-") ? "" : v;
	}
	
	/**
	 * 去掉末尾两位字符，以".0"结尾时先去掉小数部分；长度不足或结果为负数时返回空
	 * @param newPrice
	 * @return
	 */
	public static String dropLastTwoCharsNonNegative(String newPrice){
		String  strPriceVal =  newPrice;
		if(!"--".equals(strPriceVal)){
			if(strPriceVal.length()>2){
				if(strPriceVal.endsWith(".0")){ //如果小数点后只有0,去掉小数点后面的0
			    	strPriceVal = strPriceVal.substring(0,strPriceVal.indexOf("."));
			    	if(strPriceVal.length()>2){ //超过两位时去掉最后两位，否则返回空
			    		strPriceVal = strPriceVal.substring(0,strPriceVal.length()-2);
			    	}else{
			    		strPriceVal = "";
			    	}
					
				}else{
					strPriceVal = strPriceVal.substring(0,strPriceVal.length()-2);
				}
			}else{
				strPriceVal = "";
			}
			
		}
	   // Same trimming as dropLastTwoChars, but a result starting with "-" becomes "".
	   return strPriceVal.startsWith("-")?"":strPriceVal;
	}
	/**
	 * 返回处理精度后的小数值
	 * @return
	 */
	public static String formatScaleFromDecimal(String newPrice,int scale){
		String v = newPrice;
		if (newPrice!=null) {
			if(!"--".equals(newPrice)){
			}
		}
		
		if (newPrice!=null && newPrice.lastIndexOf(".") == -1) {
			if ("0".equals(newPrice)) {
			}
		}
		
		if (newPrice.lastIndexOf(".") != -1) {
			String integerPart = newPrice.substring(0, newPrice.lastIndexOf("."));
			
			String dec = newPrice.substring(newPrice.lastIndexOf(".")+1, newPrice.length());
			
			// 小数部分为0时只保留整数部分
			if(parseDoubleOrZero(dec) == 0){
				if("0".equals(integerPart)){
					v = "0";
				}else{
					v = integerPart;
				}
			}
		}
		
		// Every path ends in BigDecimal, so the text must be numeric; "--" or other text throws
		// NumberFormatException here.
		v = new BigDecimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
		
		return v;
	}
	
	/*取 最后两位*/
	public static String lastTwoChars(String newPrice){
		if(!"--".equals(newPrice)){
			// Keeps the last two characters, dropping a ".0" fraction first: "12345.0" gives "45";
			// strings of two or fewer, or "12.0"-style ones that shrink to that, come back whole,
			// as "12".
			if (newPrice.length() > 2){
				if(newPrice.endsWith(".0")){
					newPrice = newPrice.substring(0,newPrice.indexOf("."));
					if(newPrice.length()>2){
						newPrice = newPrice.substring(newPrice.length()-2);
					}
				}else{
					newPrice = newPrice.substring(newPrice.length()-2);
				}
			}
		}
		return newPrice;
	}
	
	/*取 最后两位，负数返回0*/
	public static String lastTwoCharsNonNegative(String newPrice){
		// Any value starting with "-" gives "0"; otherwise the result matches lastTwoChars.
		if(newPrice.startsWith("-"))
			newPrice="0";
		else{
			if(!"--".equals(newPrice)){
				if (newPrice.length() > 2){
					if(newPrice.endsWith(".0")){
						newPrice = newPrice.substring(0,newPrice.indexOf("."));
						if(newPrice.length()<=2)
							return newPrice;
					}
					newPrice = newPrice.substring(newPrice.length()-2);
				}
			}
		}
		return newPrice;
	}
	
	/**
	 * 转换Double，空值、"null"或含"--"时返回0
	 * @param val 需要转换的数据
	 * @return
	 */
	public static double parseDoubleOrZero(String val){
			// null, blank, "null", "NULL" or anything containing "--" give 0; other text goes to
			// Double.valueOf, which throws on non-numeric input.
			return (val!=null && 
					!val.contains("--") && 
					!"null".equals(val) && 
					!"NULL".equals(val) &&
					!"".equals(val.trim()))?Double.valueOf(val):0d;
	}
	
	/**
	 * 转换Int，null、"null"或"--"时返回0
	 * @param val 需要转换的数据
	 * @return
	 */
	public static int parseIntOrZero(String val){
		int ret = 0;
		// null, "--" and "null" give 0; a fraction is truncated, and other text goes to
		// Integer.valueOf.
		if(!"--".equals(val) && !"null".equals(val) && val !=null){
			if (val.contains(".")) {
				ret = Integer.valueOf(val.substring(0,val.indexOf(".")));
			}else{
				ret = Integer.valueOf(val);
			}
		}
		return ret;
	}
	
	/**检测这个字符串是否只包含数字、负号及至多一个小数点*/
	public static boolean isNumeric(String concat) {
		// Scans from the end; '-', '.' and the digits are the only characters between '-' and '9'
		// besides '/', which is excluded by hand. At most one dot is allowed and the position of
		// '-' is not checked, so "-1.5" and "1-2" both pass.
		if(concat == null || "".equals(concat.trim()) ||"--".equals(concat.trim())  || concat.trim().equals(".")) //数据为空判断
			return false;
		
		int sz = concat.length(); //字符串长度
		boolean hasDot=false;
		for (int i = sz; --i >= 0;) {
			char ch = concat.charAt(i);
	
			if((ch=='.')){
				if(hasDot)
					return false;
				hasDot = true;
			}
			else 
				if(ch == '/' || ch < '-' || ch > '9')
				    return false;
			
		}
		return true;
	}
	
	/**检测这个字符串是否只包含数字、负号及至多一个小数点, 小数点后最多两位*/
	public static boolean isNumericUpTo2Decimals(String concat) {
		// Same character test as isNumeric plus at most two digits after the dot: "1.25" passes,
		// "1.255" fails; nothing is trimmed, so " " fails the character test.
		if("".equals(concat) ||"--".equals(concat)  || concat == null || concat.equals(".")) //数据为空判断
			return false;
		

		int sz = concat.length(); //字符串长度
		boolean hasDot=false;
		for (int i = sz; --i >= 0;) {
			char ch = concat.charAt(i);
	
			if((ch=='.')){
				if(hasDot)
					return false;
				hasDot = true;
			}
			else 
				if(ch == '/' || ch < '-' || ch > '9')
				    return false;
			
		}
		
		int i = concat.indexOf(".");
		int decLength = 0;
		if(i != -1){
			decLength = concat.substring(i+1,concat.length()).length();
		}
		
		if(decLength > 2)
			return false;
		else
			return true;
	}
	
	/**
	 * Rejects a leading or trailing dot, or dots in both halves split at length/2 ("1.2.3" fails),
	 * then needs one digit anywhere; other characters are not checked.
	 */
	public static boolean isValidDecimal (String input)
	{    
	    // 如果前后分别包含小数点则不合法
		if (input.startsWith(".") || input.endsWith(".")
				|| (input.substring(0, input.length() / 2).contains(".") 
						&& input.substring(input.length() / 2).contains("."))) {
			return false;
		}
		
		// 必须包含数字
		return Pattern.compile(".*\\d+.*").matcher(input).matches();
		
	}
	
	
}
