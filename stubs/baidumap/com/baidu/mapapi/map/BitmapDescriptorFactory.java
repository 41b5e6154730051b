package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not the SDK).
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
