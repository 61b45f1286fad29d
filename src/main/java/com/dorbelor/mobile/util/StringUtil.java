/*
 * Static string helpers. The number methods share scale, which rounds with BigDecimal and gives
 * back the input when it is not a number. Others take the file name from an address and split text
 * into trimmed, non-empty parts.
 */
package com.dorbelor.mobile.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串处理：数字格式化、取下载地址中的文件名、分割字符串。
 */
public class StringUtil {

	/** 四舍五入为整数；不是数字时原样返回 */
	public static String getRound(String num) {
		return scale(num, 0, false);
	}

	/** 保留 digits 位小数（如 "12.3456",2 → "12.35"）；不是数字时原样返回 */
	public static String getDoubleExchange(String num, int digits) {
		return scale(num, digits, false);
	}

	/** 最多保留 digits 位小数，去掉末尾的 0（如 "12.50",2 → "12.5"）；不是数字时原样返回 */
	public static String getDecimalExchange(String num, int digits) {
		return scale(num, digits, true);
	}

	private static String scale(String num, int digits, boolean strip) {
		try {
			// HALF_UP rounds a 5 away from zero, so "2.5" becomes "3" and "-2.5" becomes "-3".
			// Leading and trailing spaces are ignored.
			BigDecimal d = new BigDecimal(num.trim()).setScale(digits, RoundingMode.HALF_UP);
			if (strip) {
				d = d.stripTrailingZeros();
				// stripTrailingZeros turns 100.00 into 1E+2, with scale -2. Setting the scale back
				// to 0 keeps it a plain "100".
				if (d.scale() < 0) {
					d = d.setScale(0);
				}
			}
			return d.toPlainString();
		} catch (RuntimeException e) {
			return num;
		}
	}

	/** 地址路径的最后一段（不含查询串） */
	public static String getFileNameFromUrl(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int h = path.indexOf('#');
		if (h >= 0) {
			path = path.substring(0, h);
		}
		// With no slash, lastIndexOf gives -1 and the whole string is returned. A path that ends
		// in "/" gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 按分隔符分割，去掉空白和空项："10, 11," → ["10","11"] */
	public static List<String> getSplitStr(String s, char sep, String sepStr) {
		List<String> list = new ArrayList<String>();
		if (s == null) {
			return list;
		}
		// Pattern.quote makes separators such as "." or "|" match literally rather than as regex
		// syntax.
		for (String part : s.split(Pattern.quote(sepStr))) {
			if (part.trim().length() > 0) {
				list.add(part.trim());
			}
		}
		return list;
	}
}
