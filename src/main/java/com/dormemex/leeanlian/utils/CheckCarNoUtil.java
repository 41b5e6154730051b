/*
 * Maps IDCardUtil's result for callers that expect "YES": an empty reason becomes "YES", and any
 * other reason is passed through.
 */
package com.dormemex.leeanlian.utils;

/**
 * @Description 身份证号码校验，有效时返回"YES"，否则返回原因
 */
public class CheckCarNoUtil {

	public CheckCarNoUtil() {
	}

	public static String IDCardValidate(String idCard) {
		String result = IDCardUtil.IDCardValidate(idCard);
		return result.length() == 0 ? "YES" : result;
	}
}
