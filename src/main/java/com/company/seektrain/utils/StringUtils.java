/*
 * Small string helpers; isEmpty treats null and "" alike but does not treat whitespace as empty.
 */
package com.company.seektrain.utils;

public class StringUtils {

	/** 当前时间的毫秒数 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
