/*
 * Lists campuses that have schemes, first for the location saved in SPUtils and then for a name
 * typed in the search box or a location picked in SchoolListLocationActivity_. Each of the four
 * requests is answered in doResponse by parsing a SchoolListBean and posting message 0.
 * getListSuccess then copies the list into both the adapter's list and app.schoolList, and swaps
 * in the no-result view when the list is empty. Tapping a row stores that school in app.school and
 * opens SignUpSchoolContentActivity, and onActivityResult either returns the school or reloads the
 * list for a new location.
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
import com.dormemex.leeanlian.adapter.SchoolWithSchemeListAdapter;
import com.dormemex.leeanlian.bean.SchoolListBean;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;

/**
 * 带方案的校区列表
 * 
 * 
 */

public class SchoolWithSchemeListActivity extends SuperActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "SchoolAroundList";
	private TextView textViewLocation;
	private SchoolWithSchemeListAdapter adapter;
	private ListView listViewSchool;
	private EditText editTextSearch;
	/**
	 * These are sent and shown as they stand when no province is saved, because initLocation only
	 * overwrites them when province is non-empty.
	 */
	private String strLocation = "示例省示例市示例区示例大道示例路";
	private String strLocationShow = "示例省-示例市-示例区示例大道示例路";
	private String city, province, distinct, code;
	private SchoolListBean schoolListBean = null;
	private LinearLayout linearLayoutLocation, linearLayoutNoResult;
	/**
	 * Backs the adapter. getListSuccess refills it in step with app.schoolList so that a clicked
	 * position indexes the same school in both.
	 */
	private ArrayList<BESchoolUser> schoolList = new ArrayList<BESchoolUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced with a fresh list on each creation, so onItemClick only indexes schools loaded
		// by this screen.
		app.schoolList = new ArrayList<BESchoolUser>();
		setContentView(R.layout.activity_school_with_scheme_list);
		city = SPUtils.readString(this, "city");
		province = SPUtils.readString(this, "province");
		distinct = SPUtils.readString(this, "district");
		initLocation(province, city, distinct);
		getSchoolListByDZ(strLocation);
		initUI();
	}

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

	private void getSchoolListByDZ(String dz) {
		OkHttpClientManager.Param[] param = { new OkHttpClientManager.Param("dz", dz) };
		netThread = new WebServicesThread(RequestCommand.SCHOOL_WITH_SCHEME_LIST_BY_DZ,
				RequestMethodName.SCHOOL_WITH_SCHEME_LIST_BY_DZ, param, this, RequestCommand.typePost);
	}

	private void getSchoolListByArea(String areaid) {
		OkHttpClientManager.Param[] param = { new OkHttpClientManager.Param("areaid", areaid) };
		netThread = new WebServicesThread(RequestCommand.SCHOOL_WITH_SCHEME_LIST_BY_AREA,
				RequestMethodName.SCHOOL_WITH_SCHEME_LIST_BY_AREA, param, this, RequestCommand.typePost);
	}

	/**
	 * Builds the query by plain concatenation and the label with dashes, going only as deep as the
	 * names are non-empty in order. For example, province P, city C and an empty distinct give
	 * strLocation PC and strLocationShow P-C; an empty province leaves both strings unchanged,
	 * whatever city holds.
	 */
	private void initLocation(String province, String city, String distinct) {
		if (!TextUtils.isEmpty(province)) {
			strLocationShow = province;
			strLocation = province;
			if (!TextUtils.isEmpty(city)) {
				strLocation = province + city;
				strLocationShow = province + "-" + city;
				if (!TextUtils.isEmpty(distinct)) {
					strLocationShow = province + "-" + city + "-" + distinct;
					strLocation = province + city + distinct;
				}
			}
		}
	}

	private void initListView() {
		listViewSchool = (ListView) findViewById(R.id.listViewSchool);
		listViewSchool.setSelector(android.R.color.transparent); // remove the
																	// orange
																	// selector
		listViewSchool.setOnItemClickListener(this);
		initListData();
	}

	private void initInput() {
		editTextSearch = (EditText) findViewById(R.id.editTextSearch);
		editTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs on every edit. Clearing the box reloads the full scheme list, while any
				// other text searches by name with the current user's id, so each keystroke starts
				// a new request.
				if (editable.toString().length() == 0) {
					getSchoolList();
				} else {
					getSchoolListByName(editable.toString());
				}
			}
		});
	}

	private void getSchoolListByName(String s) {
		OkHttpClientManager.Param[] param = { new OkHttpClientManager.Param("schoolname", s),
				new OkHttpClientManager.Param("studentid", app.user.id) };
		netThread = new WebServicesThread(RequestCommand.SEARCH_SCHOOL_FILTER,
				RequestMethodName.SEARCH_SCHOOL_FILTER, param, this, RequestCommand.typePost);
	}

	private void getSchoolList() {
		OkHttpClientManager.Param[] param = { new OkHttpClientManager.Param("mark", "mobile") };
		netThread = new WebServicesThread(RequestCommand.SCHOOL_LIST_WITH_SCHEME,
				RequestMethodName.SCHOOL_LIST_WITH_SCHEME, param, this, false, RequestCommand.typePost);
	}

	/**
	 * The adapter is created once and after that only notified, so schoolList must be changed in
	 * place rather than replaced.
	 */
	private void initListData() {
		if (adapter == null) {
			adapter = new SchoolWithSchemeListAdapter(this, schoolList,
					listViewSchool);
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (adapterView == listViewSchool) {
			app.school = app.schoolList.get(position);
			Intent intent = new Intent();
			intent.setClass(this, SignUpSchoolContentActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		// All four list requests are handled the same way, and whichever response is parsed last
		// decides what the list shows. A response whose result flag is false leaves the current
		// list as it is.
		switch (command) {
		case RequestCommand.SCHOOL_WITH_SCHEME_LIST_BY_DZ:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {

			}
			break;
		case RequestCommand.SEARCH_SCHOOL_FILTER:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {

			}
			break;
		case RequestCommand.SCHOOL_LIST_WITH_SCHEME:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {

			}
			break;
		case RequestCommand.SCHOOL_WITH_SCHEME_LIST_BY_AREA:
			try {
				schoolListBean = Response.parseSchoolList(response);
				if (schoolListBean.result) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so doResponse's
	 * messages are handled on that thread's looper, where getListSuccess can update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getListSuccess();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getListSuccess() {
		// Both lists are cleared before adding, so a new result replaces the old one rather than
		// extending it.
		schoolList.clear();
		schoolList.addAll(schoolListBean.list);
		app.schoolList.clear();
		app.schoolList.addAll(schoolListBean.list);
		refresh();
		if (schoolListBean.list.size() == 0) {
			listViewSchool.setVisibility(View.GONE);
			linearLayoutNoResult.setVisibility(View.VISIBLE);
		} else {
			listViewSchool.setVisibility(View.VISIBLE);
			linearLayoutNoResult.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearlayout_school_list_location:
			Intent intent = new Intent();
			intent.setClass(this, SchoolListLocationActivity_.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.toolbar_filter:
			showPopupFilter();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both screens started from here use request code 1, so only resultCode tells them apart.
		// 0 passes a cancel on without finishing, 1 returns app.school and finishes, and 2 carries
		// a location from SchoolListLocationActivity_.
		if (resultCode == 0) {
			setResult(0);
		} else if (resultCode == 1) {
			Intent intent = new Intent();
			intent.putExtra("name", app.school.name);
			intent.putExtra("id", app.school.id);
			setResult(SignUpActivity.SCHOOL_CODE, intent);
			finish();
		} else if (resultCode == 2) {
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String distinct = data.getStringExtra("distinct");
			code = data.getStringExtra("code");
			// An empty code means no area was picked, so the text location is used, but only when
			// at least one name is non-empty. With only city set, initLocation changes nothing and
			// the previous strLocation is sent again.
			if (TextUtils.isEmpty(code)) {
				if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)
						|| !TextUtils.isEmpty(distinct)) {
					initLocation(province, city, distinct);
					textViewLocation.setText(strLocationShow);
					getSchoolListByDZ(strLocation);
				}
			} else {
				// With an area id the search goes by area, and the label is still rebuilt from the
				// returned names.
				getSchoolListByArea(code);
				initLocation(province, city, distinct);
				textViewLocation.setText(strLocationShow);
			}
		}
	}
}
