package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not the SDK): a marker icon, kept as a drawable resource id.
 */
public final class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
