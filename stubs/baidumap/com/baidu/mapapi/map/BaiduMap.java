/*
 * Shows each marker and the single info window as child views of the MapView, shifted from the map
 * centre by a flat pixels-per-degree scale taken from the zoom. Every status change repositions
 * them all, and a click on a marker view calls the registered listener.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK (not the SDK): keeps the overlays and the map status it is given.
 * Each marker is an ImageView child of the MapView (tag = its Marker) placed by its offset from
 * the map centre; clicking it calls the marker-click listener with that Marker.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final ArrayList<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private LatLng center = new LatLng(0, 0);
	private float zoom = 12f;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		for (Overlay overlay : overlays) {
			place(overlay.view, ((Marker) overlay).position, 0);
		}
		if (infoWindow != null) {
			place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
		}
	}

	/** 无动画，直接设置 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		final Marker marker = (Marker) options.newOverlay();
		ImageView view = new ImageView(mapView.getContext());
		if (marker.icon != null) {
			view.setImageResource(marker.icon.resId);
		}
		view.setTag(marker);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		marker.view = view;
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(view, marker.position, 0);
		overlays.add(marker);
		return marker;
	}

	/** 清除所有覆盖物和信息窗 */
	public void clear() {
		for (Overlay overlay : overlays) {
			mapView.removeView(overlay.view);
		}
		overlays.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		mapView.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(window.view, window.position, window.yOffset);
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/** 按与地图中心的经纬度差（墨卡托近似：256*2^zoom 像素/360度）偏移视图 */
	private void place(View view, LatLng position, int yOffset) {
		if (position == null) {
			return;
		}
		double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
		view.setTranslationX((float) ((position.longitude - center.longitude) * pxPerDegree));
		view.setTranslationY((float) ((center.latitude - position.latitude) * pxPerDegree) + yOffset);
	}
}
