/*
 * Encodes a string's bytes in the platform default charset as Base64 with the DEFAULT flags. On
 * any exception, including a null input, it returns the input unchanged.
 */
package com.dorbelor.mobile.security;

import android.util.Base64;

public class Base64Util {
	public static String base64ToString(String value) { 
		String base64 = value;
		try {
			base64 = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return base64;
    }
}
