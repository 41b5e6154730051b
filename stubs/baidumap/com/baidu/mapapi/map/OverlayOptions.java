package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not the SDK): options from which BaiduMap builds an overlay.
 */
public abstract class OverlayOptions {

	OverlayOptions() {
	}

	abstract Overlay newOverlay();
}
