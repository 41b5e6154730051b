/*
 * Lets the user pick a location, either from values stored by SPUtils or from a pop-up of
 * province, city and area wheels. Data loads as a chain through doResponse: the province list
 * reply requests the first province's cities, and that reply requests the first city's areas. City
 * replies are cached in mapCity by province id and area replies in mapArea by the first item's
 * father value; when the pop-up exists, each reply also resets the matching wheel's adapter.
 * Tapping the done button returns the province, city and district strings with result code 1, and
 * the back toolbar returns 0.
 */
package com.dormemex.leeanlian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.bean.AreaBean;
import com.dormemex.leeanlian.bean.CityBean;
import com.dormemex.leeanlian.bean.ProvinceBean;
import com.dormemex.leeanlian.model.AreaItem;
import com.dormemex.leeanlian.model.CityItem;
import com.dormemex.leeanlian.model.ProvinceItem;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.ViewPointPopWindow;
import com.dormemex.leeanlian.wheelView.AbstractWheelTextAdapter;
import com.dormemex.leeanlian.wheelView.OnWheelChangedListener;
import com.dormemex.leeanlian.wheelView.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolListLocationActivity extends SuperActivity{
	
	private TextView textViewLocation;
	private TextView textViewLocationSelected;
	private ViewPointPopWindow viewPointPopWindow;
	
	private ProvinceBean provinceBean;
	/**
	 * Province and city ids are appended here each time the chain requests cities or areas for
	 * them.
	 */
	private ArrayList<String>provinceIds = new ArrayList<String>();
	private ArrayList<String>cityIds = new ArrayList<String>();
	private CityBean cityBean;
	private AreaBean areaBean;
	private ArrayList<ProvinceItem>provinceItems;
	/**
	 * Holds one CityBean per province id; a non-empty reply is stored only if that province has no
	 * entry yet.
	 */
	private HashMap<String,CityBean> mapCity=new HashMap<String, CityBean>();
	/**
	 * Holds one AreaBean per father value taken from the first area item; empty area replies are
	 * not stored.
	 */
	private HashMap<String,AreaBean> mapArea=new HashMap<String,AreaBean>();
	/**
	 * Used only in the CITY_LIST case to key mapCity, and nothing in this class changes it from 0.
	 */
	private int provinceIndex = 0;
	/**
	 * Set by the city wheel listener to the newly selected position; areaIndex below is set the
	 * same way by the area wheel.
	 */
	private int cityIndex = 0;
	private int areaIndex = 0;
	private String city;
	private String province;
	private String distinct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list_location);
		initUI();
		// The province request starts only after initUI, so the views exist before any reply can
		// be handled.
		getProvices();
	}

	private void getProvices() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("mark", "mobile") };
		netThread = new WebServicesThread(RequestCommand.PROVINCE_LIST,
				RequestMethodName.PROVINCE_LIST, params, this,
				false, RequestCommand.typePost);
	}
	private void getCities(String provinceId) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("provinceid", provinceId) };
		netThread = new WebServicesThread(RequestCommand.CITY_LIST,
				RequestMethodName.CITY_LIST, params, this,
				false, RequestCommand.typePost);
	}
	private void geAreas(String cityId) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("cityid", cityId) };
		netThread = new WebServicesThread(RequestCommand.AREA_LIST,
				RequestMethodName.AREA_LIST, params, this,
				false, RequestCommand.typePost);
	}
	@Override
	public void doResponse(byte cmd, String resp) {
		super.doResponse(cmd, resp);
		switch (cmd) {
		case RequestCommand.PROVINCE_LIST:
			try {
				provinceBean = Response.parseProvinceList(resp);
				provinceItems = provinceBean.provinceItems;
				// Only the first province starts the chain, so with an empty province list no city
				// or area request is made.
				if(provinceItems.size() > 0) {
					String provinceID = provinceItems.get(0).provinceID;
					provinceIds.add(provinceID);
					getCities(provinceID);
				}
			} catch (Exception e) {
			}
			break;
		case RequestCommand.CITY_LIST:
			try {
				
				// An empty city reply still gets a fresh CityBean stored for the province, so
				// cityBean becomes non-null and showPop can open.
				ProvinceItem provinceItem = provinceItems.get(provinceIndex);
				String provinceID = provinceItem.provinceID;
				
				cityBean = Response.parseCityList(resp);
				ArrayList<CityItem>cityItems = cityBean.cityItems;
				if(cityItems.size() > 0) {
					if(!mapCity.containsKey(provinceID)) {
						mapCity.put(provinceID,cityBean);
					}
					String cityID = cityItems.get(0).cityid;
					cityIds.add(cityID);
					geAreas(cityID);
				}else{
					cityBean = new CityBean();
					mapCity.put(provinceID,cityBean);
				}
				// The city wheel is refreshed only once the pop-up has been created and its static
				// city wheel exists; before that, showPop builds the wheel from cityBean.
				if(viewPointPopWindow!=null&&ViewPointPopWindow.wheelViewCity!=null)
				updatecCities(ViewPointPopWindow.wheelViewCity, cityBean);
			} catch (Exception e) {
			}
			break;
		case RequestCommand.AREA_LIST:
			try {
				areaBean = Response.parseAreaList(resp);
				ArrayList<AreaItem>areaItems = areaBean.areaItems;
				if(areaItems.size() > 0) {
					// The cache key comes from the reply itself, since the request's city id is
					// not kept with the response.
					String father = areaItems.get(0).father;
					mapArea.put(father, areaBean);
				}else{
					// An empty reply swaps in a fresh AreaBean, so the area wheel is reset rather
					// than left showing the previous city's areas.
					areaBean = new AreaBean();
				}
				if(viewPointPopWindow!=null&&ViewPointPopWindow.wheelViewArea != null)
				 updatecAreas(ViewPointPopWindow.wheelViewArea,areaBean);
			} catch (Exception e) {
			}
			break;
		
		}
	}
	private void initUI(){
		initMyTitleBack();
		initSureButton();
		initTitleBack();
		setTitleText(R.string.schoolContect);
		textViewLocation = (TextView) findViewById(R.id.textview_local_location);
		textViewLocationSelected = (TextView) findViewById(R.id.textview_location_selected);
		textViewLocation.setOnClickListener(this);
		textViewLocationSelected.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_location_selected:
			showPop();
			break;
		case R.id.textview_local_location:
			//定位
			city = SPUtils.readString(this,"city");
			province = SPUtils.readString(this,"province");
			distinct = SPUtils.readString(this,"district");
			
			// The three stored strings are shown joined with no separator, in the order city,
			// province, district, and are also the values later returned by the done button.
			textViewLocationSelected.setText(city+province+distinct);
			textViewLocationSelected.setTextColor(getResources()
					.getColor(R.color.loginedittext_bkg));
			
			break;
		case R.id.id_toolbar:
			
			// Result code 0 with no data tells the caller nothing was chosen.
			setResult(0);
			finish();
			break;
		case R.id.toolbar_sign_up://完成
			// Result code 1 carries the last values read from SPUtils; if the local-location text
			// was never tapped, those three fields are still null.
			setResult(1);
			Intent intent = new Intent();
			intent.putExtra("province",province);
			intent.putExtra("city",city);
			intent.putExtra("distinct",distinct);
			setResult(1, intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	private void showPop() {
		// The pop-up needs both the province list and a first city list, so it refuses to open
		// until the first two replies have arrived.
		if (provinceBean == null) {
			Toast.makeText(this, "请稍后，正在获取省份信息...", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (cityBean == null) {
			Toast.makeText(this, "请稍后，正在获取城市信息...", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ArrayList<ProvinceItem> provinceItems = provinceBean.provinceItems;
		// The pop-up is built once and reused, starting with the first province's cities and an
		// empty area list from a new AreaBean; later replies update its wheels.
		if (viewPointPopWindow == null) {
			viewPointPopWindow = new ViewPointPopWindow(
					this,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewPointPopWindow.dismissAnimation();
						}
					}, new OnWheelChangedListenerProvince(),
					new OnWheelChangedListenerCity(), 
					new OnWheelChangedListenerArea(), 
					provinceItems, 
					cityBean.cityItems,
					new AreaBean().areaItems,
					1);
		}
		if (!viewPointPopWindow.isShowing()) {
			viewPointPopWindow.showAtLocation(
					(View) findViewById(R.id.textview_local_location),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	private class OnWheelChangedListenerProvince implements
	OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}
	}
	private class OnWheelChangedListenerCity implements
	OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Records the selected city position.
			cityIndex = newValue;
		}
	}
	private void updatecCities(WheelView city, CityBean cityBean) {
		cityAdapter cityAdapter = new cityAdapter(this,cityBean);
		// The adapter goes on the static wheel while the reset uses the passed wheel; both callers
		// pass that same static wheel.
		ViewPointPopWindow.wheelViewCity.setViewAdapter(cityAdapter);
		city.setCurrentItem(0);
	}
	private void updatecAreas(WheelView area,AreaBean areaBean) {
		areaAdapter areaAdapter = new areaAdapter(this, areaBean);
		ViewPointPopWindow.wheelViewArea.setViewAdapter(areaAdapter);
		area.setCurrentItem(0);
	}

	private class areaAdapter extends AbstractWheelTextAdapter {
		private AreaBean areaBean;
		
		protected areaAdapter(Context context,AreaBean areaBean) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.areaBean = areaBean;
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		public int getItemsCount() {
			return areaBean.areaItems.size();
		}

		protected CharSequence getItemText(int index) {
			// An empty area list yields a single space as the item text.
			return areaBean.areaItems.size()>0?areaBean.areaItems.get(index).area:" ";
		}
	}
	private class OnWheelChangedListenerArea implements
	OnWheelChangedListener {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			areaIndex = newValue;
		}
	}
	private class cityAdapter extends AbstractWheelTextAdapter {
		private CityBean cityBean;
		protected cityAdapter(Context context, CityBean cityBean) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
			this.cityBean = cityBean;
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		public int getItemsCount() {
			return cityBean.cityItems.size();
		}

		protected CharSequence getItemText(int index) {
			// No empty-list guard here, unlike areaAdapter; the wheel asks only for indexes below
			// getItemsCount.
			return cityBean.cityItems.get(index).city;
		}
	}
}
