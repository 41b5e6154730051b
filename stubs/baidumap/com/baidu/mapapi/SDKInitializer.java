package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK (not the SDK): there is no map engine to start, so
 * initialising does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
