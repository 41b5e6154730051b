/*
 * Wraps three private SharedPreferences files: one for coach flags, one for user info, and one
 * general file for strings, booleans and guide records. Each write commits synchronously and
 * ignores the returned result, and reads return "" or false when a key is missing.
 * activityIsGuided and setIsGuided keep a pipe-separated list of class names under a key chosen by
 * the caller in the general file.
 */
package com.dormemex.leeanlian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 封装SharedPreferences工具类
 */
public class SPUtils {

	private static final String USER_INFO = "user_info";
	
	private static final String NAME = "leeanlian";
	
	private static final String IS_COACH = "is_coach";
	
	public static void saveIsCoach(Context con, String name, boolean value){
		// Mode 0 is Context.MODE_PRIVATE; the is_coach file is separate from the general file, so
		// clearAll leaves it alone.
		SharedPreferences sp = con.getSharedPreferences(IS_COACH, 0);
		sp.edit().putBoolean(name, value).commit();
	}
	
	public static boolean readIsCoach(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences(IS_COACH, 0);
		return sp.getBoolean(name, false);
	}

	public static void saveUserInfo(Context context, String name, String value) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
		sp.edit().putString(name, value).commit();
	}

	public static String readUserInfo(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(USER_INFO, 0);
		// A missing key reads as an empty string, not null.
		return sp.getString(name, "");
	}
	
	public static void saveString(Context context, String name, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		sp.edit().putString(name, value).commit();
	}

	public static String readString(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		return sp.getString(name, "");
	}

	public static void saveBoolean(Context con, String name, boolean value) {
		SharedPreferences sp = con.getSharedPreferences(NAME, 0);
		sp.edit().putBoolean(name, value).commit();
	}

	public static boolean readBoolean(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		return sp.getBoolean(name, false);
	}

	/**
	 * Clears only the general file, which also drops the guide records and the "guideActivity"
	 * flag; user_info and is_coach are left untouched.
	 */
	public static void clearAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME, 0);
		sp.edit().clear().commit();
	}

	/**
	 * activity是否已经导航过
	 * @param context
	 * @return
	 */
	public static boolean activityIsGuided(Context context,String name,String className) {
		boolean b = false;
		// A null context, or a null or empty class name, counts as not guided.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className)) {
			return b;
		}
		SharedPreferences spSharedPreferences = context
				.getSharedPreferences(NAME, 0);
		String classNames = spSharedPreferences.getString(name, "");
		// The pipe is escaped because split takes a regex. Example: a stored "|Main|Login" splits
		// into "", "Main" and "Login"; the empty first piece never matches because className is
		// non-empty, and the comparison ignores case.
		String[] values = classNames.split("\\|");
		for (String value : values) {
			if (className.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return b;
	}

	public static void setIsGuided(Context context, String name, String className) {
		if (context == null || className == null|| "".equalsIgnoreCase(className)) {
			return;
		}
		String className2 = context.getSharedPreferences(NAME, 0).getString(name, "");
		StringBuilder sbBuilder = new StringBuilder(className2);
		// There is no duplicate check: the first call turns "" into "|X", and a second call gives
		// "|X|X", which activityIsGuided still reads correctly.
		sbBuilder.append("|").append(className);
		context.getSharedPreferences( NAME, 0).edit()
				.putString(name, sbBuilder.toString()).commit();
	}
}
