/*
 * Lists schools near a chosen place and lets the user search them by name. onCreate reads the
 * saved province, city and district, builds the address text and asks for schools at that address.
 * The search box and the location picker send further requests. Every reply comes back through
 * doResponse, which parses it into schoolListBean and posts message 0, and getListSuccess then
 * refills the shared app.schoolList. Tapping a row stores that school in app.school for
 * SchoolContentActivity to show.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.SchoolListAdapter;
import com.dormemex.leeanlian.bean.SchoolListBean;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;

/**
 * 周边学校列表页面
 * 
 */
public class SchoolAroundListActivity extends SuperActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "SchoolAroundList";
	private EditText editTextSearch;
	private ListView listViewSchool;
	private LinearLayout linearLayoutLocation, linearLayoutNoResult;
	private TextView textViewLocation;

	private SchoolListAdapter adapter;

	/**
	 * Default query address and its dash-separated display form; both keep these values if no
	 * province is known.
	 */
	private String strLocation = "示例省示例市示例区示例大道示例路";
	private String strLocationShow = "示例省-示例市-示例区示例大道示例路";
	private String city,province;
	private	String distinct;
	private String code;
	private SchoolListBean schoolListBean = null;
	/**
	 * Built with no Looper argument, so it runs on the thread that created the activity;
	 * getListSuccess therefore touches views on that thread whatever thread called doResponse.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				getListSuccess();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh empty list is set before initListView builds the adapter on it, so no stale
		// schools from an earlier visit show up.
		app.schoolList = new ArrayList<>();
		setContentView(R.layout.activity_school_around_list);
		city = SPUtils.readString(this, "city");
		province = SPUtils.readString(this, "province");
		distinct =SPUtils.readString(this, "district");
		initLocation(province,city,distinct);
		// The request goes out before initUI, but its reply is applied through the handler on this
		// same thread, so getListSuccess cannot run until onCreate has returned and the views
		// exist.
		getSchoolListByDZ(strLocation);
		initUI();
	}

	/**
	 * 初始化用户界面
	 */
	private void initUI() {
		initTitleBack();
		setTitleText(R.string.schoolList);
		initTitleFilter();
		initInput();
		initListView();
		
		linearLayoutLocation = (LinearLayout) findViewById(R.id.linearlayout_school_list_location);
		textViewLocation = (TextView) findViewById(R.id.textview_school_list_location);
		linearLayoutNoResult = (LinearLayout) findViewById(R.id.linearlayout_no_result);
		textViewLocation.setText(strLocationShow);
		linearLayoutLocation.setOnClickListener(this);
	}

	/**
	 * 通过省市区来初始化地址显示
	 */
	private void initLocation(String province,String city ,String distinct) {
		// Each level is added only when every level above it is non-empty, so a district without a
		// city is dropped. For example, province "A", city "B" and an empty district give
		// strLocation "AB" and strLocationShow "A-B".
		if (!TextUtils.isEmpty(province)) {
			strLocationShow = province;
			strLocation = province;
			if (!TextUtils.isEmpty(city)) {
				strLocation = province+city;
				strLocationShow = province+"-"+city;
				if (!TextUtils.isEmpty(distinct)) {
					strLocationShow = province+"-"+city+"-"+ distinct;
					strLocation = province+city+distinct;
				}
			}
		}
	}

	/**
	 * 初始化学校LIST
	 */
	private void initListView() {
		listViewSchool = (ListView) findViewById(R.id.listViewSchool);
		listViewSchool.setSelector(android.R.color.transparent);
		listViewSchool.setOnItemClickListener(this);
		initListData();
	}

	/**
	 * 初始化搜索框
	 */
	private void initInput() {
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		editTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A request is sent on every edit. Clearing the box goes back to the student's own
				// school list, and any other text filters by name; whichever reply arrives last
				// decides what is shown.
				if (s.toString().length() == 0) {
					getSchoolList();
				} else {
					getSchoolListByName(s.toString());
				}
			}
		});
	}

	/**
	 * 根据定位或根据行政区域搜索到学校
	 * 
	 * @param dz
	 */
	private void getSchoolListByDZ(String dz) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
		params[0] = new OkHttpClientManager.Param("dz", dz);
		// The command byte is how doResponse routes the reply; the constant here must match its case.
		netThread = new WebServicesThread(
				RequestCommand.SCHOOL_LIST_BY_DZ,
				RequestMethodName.SCHOOL_LIST_BY_DZ, params, this, RequestCommand.typePost);
	}

	/**
	 * 通过地区ID查找学校列表
	 * 
	 * @param areaid
	 */
	private void getSchoolListByArea(String areaid) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
		params[0] = new OkHttpClientManager.Param("areaid", areaid);
		netThread = new WebServicesThread(
				RequestCommand.SCHOOL_LIST_BY_AREA,
				RequestMethodName.SCHOOL_LIST_BY_AREA, params, this, RequestCommand.typePost);
	}

	/**
	 * 通过学校名称和学员ID查询学校列表
	 * 
	 * @param name
	 */
	private void getSchoolListByName(String name) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		params[0] = new OkHttpClientManager.Param("schoolname", name);
		// Needs app.user to be set; the student id goes along with the name filter.
		params[1] = new OkHttpClientManager.Param("studentid", app.user.id);
		netThread = new WebServicesThread(
				RequestCommand.SEARCH_SCHOOL_FILTER,
				RequestMethodName.SEARCH_SCHOOL_FILTER, params, this, RequestCommand.typePost);
	}

	/**
	 * 通过学号查询学校列表
	 */
	private void getSchoolList() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		// This call passes an extra false argument to WebServicesThread, which none of the other
		// three requests do.
		params[0] = new OkHttpClientManager.Param("mark", "mobile");
		params[1] = new OkHttpClientManager.Param("studentid", app.user.id);
		netThread = new WebServicesThread(
				RequestCommand.SCHOOL_LIST,
				RequestMethodName.SCHOOL_LIST, params, this, false, RequestCommand.typePost);
	}

	/**
	 * 初始化学校列表，从app中取出数据
	 */
	private void initListData() {
		// The adapter is created once, with app.schoolList. Later calls only notify it, because
		// getListSuccess changes that same list object.
		if (adapter == null) {
			adapter = new SchoolListAdapter(this, app.schoolList, listViewSchool);
			listViewSchool.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh() {
		initListData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == listViewSchool) {
			// The position indexes app.schoolList, which the adapter shows, so the selected row
			// and the stored school match.
			app.school = app.schoolList.get(position);
			changeActivity(SchoolContentActivity.class);
		}
	}

	/**
	 * 处理请求结果
	 */
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		// All four commands handle a reply the same way. Only a parsed result of true updates the
		// list, and a parse exception leaves the current list and views as they are.
		switch (command) {
		case RequestCommand.SCHOOL_LIST:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
			break;
		case RequestCommand.SCHOOL_LIST_BY_DZ:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
			break;
		case RequestCommand.SEARCH_SCHOOL_FILTER:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
			break;
		case RequestCommand.SCHOOL_LIST_BY_AREA:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// 解析失败时忽略
			}
			break;
		}
	}
	
	/**
	 * 处理请求结果
	 */
	private void getListSuccess() {
		// Clears and refills the list object the adapter was built with instead of assigning a new
		// list, then refresh() notifies the adapter.
		app.schoolList.clear();
		app.schoolList.addAll(schoolListBean.list);
		refresh();
		// An empty result hides the list and shows the no-result panel. Any other result does the
		// opposite, so a later search can bring the list back.
		if (schoolListBean.list.size() == 0) {
			listViewSchool.setVisibility(View.GONE);
			linearLayoutNoResult.setVisibility(View.VISIBLE);
		} else {
			listViewSchool.setVisibility(View.VISIBLE);
			linearLayoutNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_school_list_location:
			Intent intent = new Intent();
			intent.setClass(this, SchoolListLocationActivity_.class);
			// Request code 1 is not checked in onActivityResult; only resultCode 2 is acted on.
			startActivityForResult(intent, 1);
			break;
		case R.id.toolbar_filter:
			showPopupFilter();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 2) {
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String distinct = data.getStringExtra("distinct");
			code = data.getStringExtra("code");
			// A region code takes priority and queries by area id. Without a code, the address
			// query is sent only if at least one of the three names is non-empty; otherwise the
			// previous location and list stay.
			if (TextUtils.isEmpty(code)) {
				if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)
						||!TextUtils.isEmpty(distinct)) {
				initLocation(province,city,distinct);
				textViewLocation.setText(strLocationShow);
				getSchoolListByDZ(strLocation);
				}
			}else{
				getSchoolListByArea(code);
				initLocation(province,city,distinct);
				textViewLocation.setText(strLocationShow);
			}
		}
	}
}
