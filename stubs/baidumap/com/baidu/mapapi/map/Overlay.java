package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK (not the SDK): something drawn on the map, shown by a child view
 * of the MapView.
 */
public abstract class Overlay {

	View view;

	Overlay() {
	}
}
