/*
 * Checks a string against the app's mobile pattern: a leading 1, a prefix group and eight digits;
 * null fails.
 */
package com.dormemex.leeanlian.utils;

import java.util.regex.Pattern;

/**
 * @Description 手机号校验（与登录、注册页面相同的规则）
 */
public class PhoneNuUtils {

	private static final Pattern MOBILE = Pattern
			.compile("^[1]([3|4|5|7|8][0-9]{1}|55|59|58|)[0-9]{8}$");

	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone).find();
	}
}
