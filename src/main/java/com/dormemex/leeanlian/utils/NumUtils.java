/*
 * Spells a decimal string from 0 to 9999 in Chinese numerals, reading digits from thousands down
 * to units. Anything unparsable or out of range, null included, is returned unchanged.
 */
package com.dormemex.leeanlian.utils;

/**
 * @Description 阿拉伯数字转中文数字（0-9999），如 11 → 十一、21 → 二十一
 */
public class NumUtils {

	private static final String DIGITS = "零一二三四五六七八九";
	private static final String[] UNITS = {"", "十", "百", "千"};

	private String num;

	public NumUtils(String num) {
		this.num = num;
	}

	/**
	 * 转为中文数字，无法解析或超出范围时返回原字符串
	 */
	public String getCnString() {
		int n;
		try {
			n = Integer.parseInt(num.trim());
		} catch (Exception e) {
			return num;
		}
		if (n < 0 || n > 9999) {
			return num;
		}
		if (n == 0) {
			return "零";
		}
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		// Example 1005: the 1 gives 一千, the two zeros set the flag, then 5 adds 零五, giving 一千零五.
		// Leading zeros never set the flag because the builder is still empty.
		for (int i = 3, p = 1000; i >= 0; i--, p /= 10) {
			int d = n / p % 10;
			if (d == 0) {
				// 中间的零只读一次，末尾的零不读
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append('零');
					zero = false;
				}
				sb.append(DIGITS.charAt(d)).append(UNITS[i]);
			}
		}
		// 10-19读作“十几”而不是“一十几”
		if (n >= 10 && n < 20) {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
}
