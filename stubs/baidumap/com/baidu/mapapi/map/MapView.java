package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK (not the SDK): no tiles are drawn. The view holds its BaiduMap,
 * whose marker and info-window views are added as children of this FrameLayout.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	// 无缩放按钮、比例尺可显示
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}
}
