/*
 * Shows the student's home screen: a map centred on the device position with one marker per
 * driving school from the server, and a navigation drawer with the user's head image, phone number
 * and links to other screens. onCreate starts location, runs a version check on a background
 * thread, builds the UI and then requests the school list. doResponse parses the reply and posts
 * to a Handler, whose getListSuccess copies the list into app.schoolList and redraws the markers
 * through refresh. markerList and markerSchools share indexes, so onMarkerClick can map a marker
 * back to its school, store it in app.school and show an info-window button that opens the school
 * page.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.bean.SchoolListBean;
import com.dormemex.leeanlian.map.BaiduMapManager;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.model.BEStudentUser;
import com.dormemex.leeanlian.net.CheckVersionTask;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.GuideUtil;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class MainActivity extends SuperActivity implements BaiduMap.OnMarkerClickListener,
		View.OnClickListener,NavigationView.OnNavigationItemSelectedListener{

	private MapView bMapView;// 地图控件
	private DrawerLayout drawer;
	private NavigationView navigationView;
	private Button mOrderButton,markerButton,buttonPreSginUp;
	private ImageView myHeadView,imageViewLocation;
	private TextView nav_nickNameTextView,nav_phoneNumTextView;

	private BaiduMap mBaiduMap;
	/*** 当前位置标注 */
	private Marker markerCurr;
	@SuppressWarnings("deprecation")
	private GuideUtil guideUtil = null;
	private SchoolListBean schoolListBean;
	/**
	 * Overlays for the school markers in the order they were added; initMapContent empties and
	 * refills it together with markerSchools.
	 */
	private ArrayList<Marker> markerList = new ArrayList<Marker>();
	// 标注所对应的驾校列表（其它页面会替换 app.schoolList）
	private ArrayList<BESchoolUser> markerSchools = new ArrayList<BESchoolUser>();

	private static boolean isExit = false;
	private static boolean hasTask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 初始化地图，获取经纬度
		BaiduMapManager.getInstance(this).initLocation();
		// 检测版本更新
		checkUpdate();
		// initUI runs before getSchoolList, so mBaiduMap is already assigned by initMapView when
		// the reply reaches refresh and initMapContent.
		initUI();
		getSchoolList();
	}

	private void checkUpdate() {
		// 到服务器获取最新版本信息
		CheckVersionTask chechversion = new CheckVersionTask(this,0);
		// The version check runs on its own thread, so onCreate goes on building the UI without
		// waiting for the server.
		Thread thread = new Thread(chechversion);
		thread.start();
	}

	/** 初始化导航页面 */
	@SuppressWarnings("deprecation")
	private void initGuide() {
		String isFirst = SPUtils.readString(this,"guideActivity");
		// The guide overlays are shown only when the stored flag is "false" or empty; any other
		// stored value skips them.
		if (isFirst.equals("false") || isFirst.equals("")) {
			guideUtil = GuideUtil.getInstance();
			guideUtil.initGuides(this,
					new int[] { R.drawable.guide_book_car, R.drawable.guide_filter,
							R.drawable.guide_left});
		}
	}

	private void getSchoolList() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("mark","mobile"),
				new OkHttpClientManager.Param("studentid",app.user.id),
		};
		// The request passes this activity as its callback; the reply is handled in doResponse
		// under RequestCommand.SCHOOL_LIST.
		netThread = new WebServicesThread(RequestCommand.SCHOOL_LIST,RequestMethodName.SCHOOL_LIST,params,this,false,RequestCommand.typePost);
	}

	/** 初始化主页面UI */
	private void initUI() {
		initTitle();
		setTitleImage();
		initNavigationView();
		initTitleFilter();
		initMapView();
		initGuide();
	}

	private void initNavigationView(){
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toolbar's navigation icon opens the drawer from the start edge instead of acting as
		// a back button.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(Gravity.START);
			}
		});
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		mOrderButton = (Button) findViewById(R.id.m_order_button);
		buttonPreSginUp = (Button) findViewById(R.id.m_registe_button);
		imageViewLocation = (ImageView)findViewById(R.id.imageview_mylocation);
		mOrderButton.setOnClickListener(this);
		buttonPreSginUp.setOnClickListener(this);
		imageViewLocation.setOnClickListener(this);

		View v = navigationView.inflateHeaderView(R.layout.nav_header_main);
		myHeadView = (ImageView)v.findViewById(R.id.imageViewHead);
		myHeadView.setOnClickListener(this);
		nav_nickNameTextView = (TextView)v.findViewById(R.id.nickname_textview);
		nav_phoneNumTextView = (TextView)v.findViewById(R.id.phone_num_textview);

		nav_phoneNumTextView.setText("手机号:" + app.user.userName);

		// 头像为空使用默认头像
		Bitmap bitmapDefault = BitmapFactory.decodeResource(res,R.drawable.userhead);
		final String url = SystemUtils.getFullAddressUrl(app.user.headerUrl);
		// An empty full URL means no head image, so the default picture is shown.
		if (url.length() > 0) {
			// The callback redraws the head image when the download finishes, while the returned
			// bitmap decides what is shown at once; each path scales to a width of
			// BEApplication.width / 9, e.g. 120 on a 1080-wide screen.
			Bitmap b = BEApplication.loader.loadBitmap(url,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					myHeadView.setImageBitmap(ImageUtils
							.toRoundCorner(ImageUtils.scaleBitmap(bitmap,BEApplication.width / 9)));
				}
			});
			// 如果已经缓存使用缓存图片
			if (b != null) {
				myHeadView.setImageBitmap(ImageUtils
						.toRoundCorner(ImageUtils.scaleBitmap(b,BEApplication.width / 9)));
			} else {
				myHeadView.setImageBitmap(ImageUtils
						.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 9)));
			}
		} else {
			myHeadView.setImageBitmap(ImageUtils
					.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 9)));
		}

		// This sets the nickname text to the user name; initUserInfo, run from onResume, replaces
		// it with the nickname when one is set.
		nav_nickNameTextView.setText(app.user.userName);
	}

	private void initUserInfo(){
		// A nickname stored as the text "null" counts as missing, so the user name stays in place.
		if (app.user.nickName != null && !app.user.nickName.equals("null")) {
			nav_nickNameTextView.setText("昵称:" + app.user.nickName);
		}

		// app.user is cast to BEStudentUser; a head image held there is drawn at
		// BEApplication.width / 6, e.g. 180 on a 1080-wide screen, larger than the drawer's width
		// / 9.
		BEStudentUser user = (BEStudentUser) app.user;
		if (user.bitmapHeader != null) {
			myHeadView.setImageBitmap(ImageUtils
					.toRoundCorner(ImageUtils.scaleBitmap(user.bitmapHeader,BEApplication.width / 6)));
		}
	}

	private void initTitle(){
		initTitleLeft();
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_order) {
			changeActivity(MySwipeOrderListActivity.class);
		} else if (id == R.id.nav_road_guide) {
			changeActivity(RoadGuideListActivity.class);
		} else if (id == R.id.nav_favorite) {
			changeActivity(MyFavoriteListActivity.class);
		} else if (id == R.id.nav_user) {
			changeActivity(PersonalCenterActivity.class);
		} else if (id == R.id.nav_setting) {
			changeActivity(SettingListActivity.class);
		}else if(id == R.id.nav_duijiang){
			changeActivity(DuiJiangCenterActivity.class);
		}else if(id == R.id.nav_daijin) {
			changeActivity(QueryCouponActivity.class);
		}
		// Returning true for every item, including ids not matched above, marks the tapped item as
		// selected in the drawer.
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v == mOrderButton){
			changeActivity(SchoolAroundListActivity.class);
		}
		// filterImageView is not assigned in this class; initTitleFilter in onCreate's setup is
		// called before any click can arrive.
		if(v == filterImageView){
			showPopupFilter();
		}
		// markerButton is the button inside the info window created in onMarkerClick; it stays
		// null until a marker is tapped.
		if(v == markerButton){
			changeActivity(SchoolContentActivity.class);
		}

		if(v == myHeadView){
			changeActivity(ModifyStudentHeadImageActivity.class);
		}

		// State 1 opens the sign-up form and state 3 asks for real-name verification first. Any other
		// state does nothing.
		if(v == buttonPreSginUp){
			int state = app.user.state;
			if(state == 1){
				changeActivity(SignUpActivity.class);
			}else if(state == 3){
				Toast.makeText(this,"请实名认证后再进行报考",Toast.LENGTH_SHORT).show();
			}
		}

		if(v == imageViewLocation){
			// Moves the map instantly to the coordinates held in BEApplication, without animation.
			double dLa = Double.parseDouble(""+ BEApplication.latitude);
			double dLo = Double.parseDouble(""+ BEApplication.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(dLa, dLo));
			mBaiduMap.setMapStatus(u);
		}
	}

	// 初始化地图视图
	private void initMapView() {
		bMapView = (MapView) findViewById(R.id.mymapview);
		mBaiduMap = bMapView.getMap();
		// Zoom level 14 is animated first; the marker and centring below keep this zoom.
		MapStatusUpdate msZoom = MapStatusUpdateFactory.zoomTo(14.0F);
		mBaiduMap.animateMapStatus(msZoom);
		bMapView.showZoomControls(false);
		bMapView.showScaleControl(false);
		mBaiduMap.setOnMarkerClickListener(this);


		BitmapDescriptor mapIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		LatLng llA = new LatLng(BEApplication.latitude, BEApplication.longitude);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(mapIcon);
		// The current-position marker is kept in markerCurr; initMapContent adds a new one after
		// clearing the map.
		markerCurr = (Marker) mBaiduMap.addOverlay(ooA);
		// A longitude of 0.1 or less gets no animated move, but the setMapStatus below centres on
		// the same coordinates in every case.
		if(BEApplication.longitude > 0.1){
			LatLng ll = new LatLng(BEApplication.latitude, BEApplication.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
		double dLa = Double.parseDouble(""+ BEApplication.latitude);
		double dLo = Double.parseDouble(""+ BEApplication.longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(dLa, dLo));
		mBaiduMap.setMapStatus(u);
	}

	private void initMapContent() {
		// clear removes every overlay, including the current-position marker, which is why it is
		// added again at the end of this method.
		mBaiduMap.clear();
		markerList.clear();
		// markerSchools takes the same list object as app.schoolList rather than a copy, so
		// markerList indexes line up with it as built here.
		markerSchools = app.schoolList;

		System.out.println("驾校列表=" + app.schoolList.size());

		if (app.schoolList != null && app.schoolList.size() > 0) {
			BitmapDescriptor mapIcon = BitmapDescriptorFactory.fromResource(R.drawable.mapicon);
			// One marker per school in list order: with three schools, markers 0, 1 and 2 stand
			// for schools 0, 1 and 2.
			for(int i = 0;i < app.schoolList.size();i++){
				BESchoolUser school = app.schoolList.get(i);
				System.out.println("驾校列表=" + school.latitude + "}}}" + school.longitude);
				LatLng llA = new LatLng(school.longitude,school.latitude);
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(mapIcon);
				Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
				markerList.add(marker);
			}
		}

		BitmapDescriptor mapIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		LatLng llA = new LatLng(BEApplication.latitude, BEApplication.longitude);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(mapIcon);
		markerCurr = (Marker) mBaiduMap.addOverlay(ooA);

		if(BEApplication.longitude > 0.1){
			LatLng ll = new LatLng(BEApplication.latitude, BEApplication.longitude);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Linear search by reference; with five markers, tapping the fourth matches i = 3 and
		// selects markerSchools.get(3).
		if(markerList != null && markerList.size() > 0){
			for(int i = 0;i < markerList.size();i++){
				// Position i in markerList matches position i in markerSchools, the list
				// initMapContent built one marker per school from, in list order.
				if(marker == markerList.get(i)){

					app.school = markerSchools.get(i);
					// A new button is built on each tap; its click listener is this activity,
					// whose onClick opens SchoolContentActivity for app.school.
					markerButton = new Button(getApplicationContext());
					markerButton.setBackgroundResource(R.drawable.popupbg);
					markerButton.setText("  " + app.school.name + "  ");
					markerButton.setTextColor(res.getColor(R.color.colorBlack));
					markerButton.setGravity(Gravity.CENTER);

					LatLng pt = new LatLng(app.school.longitude, app.school.latitude);
					// The point uses the same argument order as the markers in initMapContent, so
					// the window sits over the tapped marker.
					InfoWindow mInfoWindow = new InfoWindow(markerButton, pt,- 47);
					mBaiduMap.showInfoWindow(mInfoWindow);
					markerButton.setOnClickListener(this);
					return true;
				}
			}
		}
		// Returning false for a marker not in markerList, such as the current-position marker,
		// leaves the tap to the map's default handling.
		return false;
	}

	@Override
	public void refresh() {
		initMapContent();
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
			case RequestCommand.SCHOOL_LIST:
				try{
					// Both commands parse the reply the same way; only a true result field posts
					// message 0, and a failed parse posts nothing.
					schoolListBean = Response.parseSchoolList(response);
					if (schoolListBean.result)
						handler.sendEmptyMessage(0);
				}catch (Exception e){

				}
				break;
			case RequestCommand.SEARCH_SCHOOL_FILTER:
				try {
					schoolListBean = Response.parseSchoolList(response);
					if(schoolListBean.result)
						handler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * getListSuccess runs there and can touch the map.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					getListSuccess();
					break;
			}
			super.handleMessage(msg);
		}
	};
	private void getListSuccess(){
		// The list is cleared and refilled in place rather than replaced, so the object
		// markerSchools refers to after initMapContent stays current.
		app.schoolList.clear();
		app.schoolList.addAll(schoolListBean.list);
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a nickname or head image changed on another page
		// shows up here.
		initUserInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the drawer is visible, back only closes it and never counts towards quitting.
			if(navigationView.isShown()){
				drawer.closeDrawers();
			} else {
				// isExit is static, so it outlives this instance. Once it is set, a back press
				// with the drawer closed within two seconds quits the app.
				if (!isExit){
					isExit = true;
					Toast.makeText(this,R.string.quitInfo,Toast.LENGTH_SHORT).show();
					// After 2000 ms the flag drops back to false, so a second press must come
					// within two seconds.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 2000);
				} else {
					quitApp();
				}
			}
			// Back is always consumed here; any other key returns false.
			return true;
		}
		return false;
	}
}
