package com.dalleto.util;

import java.util.regex.Pattern;

/**
 * 类说明：正则验证工具类
 */
public class RegularUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean matchMobilePhone(String str) {
		return str != null && Pattern.matches("^1\\d{10}$", str);
	}

	/**
	 * 固定电话：区号-号码，如0517-83912345
	 */
	public static boolean matchTelephone(String str) {
		return str != null && Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", str);
	}
}
