/*
 * Shows the student's favorite schools and coaches in one list switched by two tabs, with tabIndex
 * 0 for schools and 1 for coaches. Each tab has its own list, filled from a
 * MY_COLLECTED_SCHOOL_LIST or MY_COLLECTED_COACH_LIST reply. initListData then puts a fresh
 * adapter for the current tab on the ListView. The school list is requested on start and the coach
 * list on the first switch to its tab; tapping an item stores it on app and opens its detail
 * screen.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.SchoolListAdapter;
import com.dormemex.leeanlian.adapter.StudentCoachListAdapter;
import com.dormemex.leeanlian.bean.MyCollectedCoachListBean;
import com.dormemex.leeanlian.bean.MyCollectedSchoolListBean;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class MyFavoriteListActivity extends SuperActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ListView listViewFav;
	/**
	 * Both lists are kept for the life of the screen and refilled in place, so switching back to a
	 * loaded tab needs no request.
	 */
	private ArrayList<BESchoolUser> schoolList = new ArrayList<BESchoolUser>();
	private ArrayList<BECoachUser> coachList = new ArrayList<BECoachUser>();
	private RadioGroup radioGroupTab;
	private MyCollectedSchoolListBean myCollectedSchoolListBean;
	private MyCollectedCoachListBean myCollectedCoachListBean;
	private int tabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite_list);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.favorite);
		initListView();
		initTab();
	}

	private void initTab() {
		radioGroupTab = (RadioGroup) findViewById(R.id.radioGroupTab);
		radioGroupTab.setOnCheckedChangeListener(this);
	}

	private void initListView() {
		listViewFav = (ListView) findViewById(R.id.listViewFav);
		listViewFav.setSelector(android.R.color.transparent);
		listViewFav.setOnItemClickListener(this);
		// tabIndex is still 0 here, so the school request goes out and an empty school adapter is
		// shown until the reply arrives.
		getMyCollectedSchoolList();
		initListData();
	}

	/**
	 * A new adapter is built on every call over the shared list, so a refilled list shows once
	 * this runs again.
	 */
	private void initListData() {
		switch (tabIndex) {
			case 0 :
				SchoolListAdapter adapter = new SchoolListAdapter(this, schoolList, listViewFav);
				listViewFav.setAdapter(adapter);
				break;
			case 1 :
				StudentCoachListAdapter adapter2 = new StudentCoachListAdapter(this, coachList, listViewFav);
				listViewFav.setAdapter(adapter2);
				break;
		}
	}

	private void getMyCollectedSchoolList() {
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("studentid", app.user.id) };
		netThread = new WebServicesThread(RequestCommand.MY_COLLECTED_SCHOOL_LIST,
				RequestMethodName.MY_COLLECTED_SCHOOL_LIST, params, this, RequestCommand.typePost);
	}

	private void getMyCollectedCoachList() {
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("studentid", app.user.id) };
		netThread = new WebServicesThread(RequestCommand.MY_COLLECTED_COACH_LIST,
				RequestMethodName.MY_COLLECTED_COACH_LIST, params, this, RequestCommand.typePost);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.raidoButtonTab0 :
				tabIndex = 0;
				// A tab whose list came back empty is requested again each time it is selected.
				if (schoolList == null || schoolList.size() == 0) {
					getMyCollectedSchoolList();
				}
				break;
			case R.id.raidoButtonTab1 :
				tabIndex = 1;
				if (coachList == null || coachList.size() == 0) {
					getMyCollectedCoachList();
				}
				break;
		}
		initListData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == listViewFav) {
			switch (tabIndex) {
				case 0 :
					// position indexes the list of the tab shown, which matches the adapter
					// initListData set for that tab.
					app.school = schoolList.get(position);
					changeActivity(SchoolContentActivity.class);
					break;
				case 1 :
					app.coach = coachList.get(position);
					changeActivity(StudentCoachContentActivity.class);
					break;
			}
		}
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
			case RequestCommand.MY_COLLECTED_COACH_LIST :
				// When result is false the bean's msg is shown and the coach list keeps its old
				// contents.
				myCollectedCoachListBean = Response.parseMyCollectCoach(response);
				if (myCollectedCoachListBean.result) {
					getCoachListSuccess();
				} else {
					showToast(myCollectedCoachListBean.msg);
				}
				break;
			case RequestCommand.MY_COLLECTED_SCHOOL_LIST :
				myCollectedSchoolListBean = Response.parseMyCollectSchool(response);
				if (myCollectedSchoolListBean.result) {
					getSchoolListSuccess();
				} else {
					showToast(myCollectedSchoolListBean.msg);
				}
				break;
		}
	}

	private void getCoachListSuccess() {
		coachList.clear();
		coachList.addAll(myCollectedCoachListBean.list);
		// Rebuilds the adapter for the current tab, which is the school tab if this reply arrives
		// after switching back.
		initListData();
	}

	private void getSchoolListSuccess() {
		schoolList.clear();
		schoolList.addAll(myCollectedSchoolListBean.list);
		initListData();
	}
}
