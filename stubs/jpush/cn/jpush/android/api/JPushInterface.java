package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (not the SDK): there is no push server here, so nothing registers
 * and the registration id is "".
 */
public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
