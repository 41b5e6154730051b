/*
 * Gets the device position through the platform LocationManager and turns it into province, city
 * and district names. initLocation first applies the newest last-known fix among the enabled
 * providers, then asks one provider for a single fresh update. Both paths go through setLocation,
 * which writes the coordinates into BEApplication and starts a reverse lookup that ends in
 * saveAddress. One instance is kept per application context, so all callers share the same
 * listener and geocoder.
 */
package com.dormemex.leeanlian.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.utils.SPUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位管理：用系统定位（android.location）取得经纬度写入 BEApplication.latitude/longitude，
 * 再用 Geocoder 取得省、市、区名称，以 "province"、"city"、"district" 存入 SPUtils。
 * 坐标为系统定位给出的 WGS84，未换算为百度坐标。
 */
public class BaiduMapManager {

	private static final String TAG = BaiduMapManager.class.getSimpleName();

	private static BaiduMapManager instance = null;

	private final Context context;

	/** 逆地理编码（同包的测试可通过它的 shadow 设定结果） */
	final Geocoder geocoder;

	/**
	 * Only onLocationChanged does anything: it sends the single update requested in initLocation
	 * down the same path as the last-known fix.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		// 以下三个方法在 API 30 以前是抽象方法，须实现
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private BaiduMapManager(Context context) {
		this.context = context;
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	public static synchronized BaiduMapManager getInstance(Context context) {
		// The singleton keeps only the application context, so an activity passed in is not held
		// by it.
		Context appContext = context.getApplicationContext();
		// 每个 Application 一个实例（应用进程内只有一个 Application）
		if (instance == null || instance.context != appContext) {
			instance = new BaiduMapManager(appContext);
		}
		return instance;
	}

	/** 先用最近一次已知位置，再请求一次新的定位 */
	public void initLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			// Only enabled providers are listed, so the search and the fresh request below skip
			// disabled ones.
			List<String> providers = manager.getProviders(true);
			Location last = null;
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				// The newest fix by time wins: fixes stamped 1000 and 5000 from two providers keep
				// the one at 5000.
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				setLocation(last);
			}
			String provider = null;
			// Network is chosen before GPS, then any other enabled provider; with none enabled no
			// update is requested, and only a last-known fix, if any, was applied.
			if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
				provider = LocationManager.NETWORK_PROVIDER;
			} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
				provider = LocationManager.GPS_PROVIDER;
			} else if (!providers.isEmpty()) {
				provider = providers.get(0);
			}
			if (provider != null) {
				manager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Without location permission nothing more is requested; values already written,
			// including any applied above, stay.
			Log.i(TAG, "没有定位权限");
		}
	}

	private void setLocation(Location location) {
		// The coordinates are stored before the geocoder check, so a device without a geocoder
		// still gets a position.
		BEApplication.latitude = location.getLatitude();
		BEApplication.longitude = location.getLongitude();
		if (!Geocoder.isPresent()) {
			return;
		}
		// Copied into final locals so the callback and thread below can capture them.
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		try {
			// Before API 33 only the blocking getFromLocation exists, so it runs on a new thread
			// to keep the calling thread free.
			if (Build.VERSION.SDK_INT >= 33) {
				// API 33 起有异步接口，不阻塞主线程
				geocoder.getFromLocation(latitude, longitude, 1, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						saveAddress(addresses);
					}
				});
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							saveAddress(geocoder.getFromLocation(latitude, longitude, 1));
						} catch (IOException | IllegalArgumentException e) {
							Log.i(TAG, "地址解析失败");
						}
					}
				}).start();
			}
		} catch (IllegalArgumentException e) {
			// Catches coordinates rejected as out of range by the call made on the calling thread.
			Log.i(TAG, "地址解析失败");
		}
	}

	/** 没有结果时不改动已保存的地址 */
	private void saveAddress(List<Address> addresses) {
		if (addresses == null || addresses.isEmpty()) {
			return;
		}
		Address address = addresses.get(0);
		// When the locality is missing, the sub-admin area is used as the city.
		String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
		// Missing parts are saved as empty strings, so all three keys are rewritten together for
		// every non-empty result.
		SPUtils.saveString(context, "province", nonNull(address.getAdminArea()));
		SPUtils.saveString(context, "city", nonNull(city));
		SPUtils.saveString(context, "district", nonNull(address.getSubLocality()));
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
