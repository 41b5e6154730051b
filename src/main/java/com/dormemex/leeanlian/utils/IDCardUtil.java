/*
 * Checks an 18-character ID number in a fixed order: length, digits in the first 17 places, birth
 * date at indexes 6–13, then the check character. Each step returns its own message, so only the
 * first failing check is reported.
 */
package com.dormemex.leeanlian.utils;

import java.util.Calendar;

/**
 * @Description 18位身份证号码校验（GB 11643），有效时返回""，否则返回原因
 */
public class IDCardUtil {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 有效时返回字面量""（调用方用 != "" 判断），否则返回原因
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = idCard.charAt(i);
			if (c < '0' || c > '9') {
				return "身份证号码除最后一位外，都应为数字。";
			}
			// The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES: a
			// remainder of 2 requires 'X' as the last character.
			sum += (c - '0') * WEIGHTS[i];
		}
		int year = Integer.parseInt(idCard.substring(6, 10));
		int month = Integer.parseInt(idCard.substring(10, 12));
		int day = Integer.parseInt(idCard.substring(12, 14));
		if (!isValidBirthday(year, month, day)) {
			return "身份证生日无效。";
		}
		// Upper-casing lets a lowercase 'x' pass as the check character.
		char last = Character.toUpperCase(idCard.charAt(17));
		if (last != CHECK_CODES.charAt(sum % 11)) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}

	private static boolean isValidBirthday(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int max = (month == 2 && leap) ? 29 : days[month - 1];
		if (day > max) {
			return false;
		}
		// 不能晚于今天
		int birth = year * 10000 + month * 100 + day;
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
				+ now.get(Calendar.DAY_OF_MONTH);
		return birth <= today;
	}
}
