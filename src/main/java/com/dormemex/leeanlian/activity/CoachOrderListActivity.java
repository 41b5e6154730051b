/*
 * Lists the coach's orders in two tabs, in progress and history, and lets the coach open an order
 * or swipe to delete a history entry. Each fetch posts the coach id, and doResponse parses the
 * reply. A non-empty list goes through the handler to the main thread, where it replaces that
 * tab's list and initListData rebuilds the adapter. tabIndex decides which list is fetched, shown,
 * clicked and deleted from, so it must be set before initListData runs. Opening an order stores it
 * in app.order, which the detail screen reads.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.CoachOrderSwipeListviewAdapter;
import com.dormemex.leeanlian.bean.CoachOrderListBean;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;

public class CoachOrderListActivity extends SuperActivity implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
	private RadioGroup radioGroupTab;
	private SwipeMenuListView listViewOrder;
	private CoachOrderSwipeListviewAdapter mAdapter;
	private CoachOrderListBean coachOrderListBean;
	private int page = 1, firstItem, lastItem, count;
	private int deleteIndex = 0;
	/**
	 * The handler is created on the thread that builds the activity, normally the main thread, so
	 * list swaps and adapter rebuilds run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 comes from command 80 and 1 from command 88, each with the list it parsed.
			coachOrderListBean = (CoachOrderListBean) msg.obj;
			switch (msg.what) {
				case 0:// 进行中列表
					getListSuccess();
					break;
				case 1:// 历史列表
					getHistoryListSuccess();
					break;
			}
			super.handleMessage(msg);
		}
	};
	private int pageCount=10;
	private int tabIndex=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_order_list);
		
		initUI();
		// onResume runs right after onCreate, so at first launch the in-progress list is requested
		// twice.
		getCurrentOrderList();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the visible tab on every return, so status changes made on the detail screen
		// show up.
		switch (tabIndex) {
		case 0:
			getCurrentOrderList();
			break;
		case 1:
			getHistoryOrderList();
			break;
		}
	}
	private void initUI(){
		initTitle();
		initListView();
		initTab();
	}
	private void initTitle(){
		initTitleBack();
		setTitleText("订单列表");
	}
	private void initTab(){
		radioGroupTab=(RadioGroup) findViewById(R.id.radioGroupCoachTab);
		radioGroupTab.setOnCheckedChangeListener(this);
	}
	private void initListView() {
		listViewOrder = (SwipeMenuListView) findViewById(R.id.listViewCoachOrder);
		// Every row gets a single delete item, so 0 is the only menu index this creator produces.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(R.color.colorRed);
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setWidth(SystemUtils.Dp2Px(CoachOrderListActivity.this, 90));
				menu.addMenuItem(deleteItem);
			}
		};
		
		listViewOrder.setMenuCreator(creator);
		listViewOrder.setOnItemClickListener(this);
		listViewOrder.setOnMenuItemClickListener(this);
		listViewOrder.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
			}
			
			@Override
			public void onSwipeEnd(int position) {
			}
		});
		listViewOrder.setOnMenuStateChangeListener(new com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuStateChangeListener() {

			@Override
			public void onMenuOpen(int position) {
			}

			@Override
			public void onMenuClose(int position) {
			}
		});
		initListData();
	}
	private ArrayList<BEOrder> currentlist = new ArrayList<BEOrder>();// 保存数据
	private ArrayList<BEOrder> historyList = new ArrayList<BEOrder>();// 历史数据
	/**
	 * Builds a fresh adapter on every call rather than notifying the old one, so each replacement
	 * of currentlist or historyList needs this call before it shows.
	 */
	private void initListData(){
		switch (tabIndex) {
			case 0:
				mAdapter = null;
				mAdapter = new CoachOrderSwipeListviewAdapter(this, currentlist, true);
				listViewOrder.setAdapter(mAdapter);
			break;
			case 1:
				mAdapter = null;
				mAdapter = new CoachOrderSwipeListviewAdapter(this, historyList, true);
				listViewOrder.setAdapter(new CoachOrderSwipeListviewAdapter(this, historyList, false));
			break;
		}
	}
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Deletion is handled only on the history tab; a menu click on the in-progress tab does
		// nothing.
		switch (tabIndex) {
		case 1:
			switch (index) {
				case 0:
					// 删除
					deleteIndex=position;
					app.order = historyList.get(position);
					doDeleteOrder();
					return false;
			}
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		if(parent==listViewOrder){
			switch (tabIndex) {
			case 0:
				// The selected order is shared through app.order rather than an intent extra, and
				// CoachOrderContentActivity reads it from there.
				app.order = currentlist.get(position);
				changeActivity(CoachOrderContentActivity.class);
				break;
			case 1:
				app.order = historyList.get(position);
				changeActivity(CoachOrderContentActivity.class);
				break;
			}
		}
	}
	private void doDeleteOrder() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("orderid", app.order.id) ,
		};
		netThread = new WebServicesThread(RequestCommand.STUDENT_DELETE_ORDER, RequestMethodName.STUDENT_DELETE_ORDER, params, this, RequestCommand.typePost);
	}
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.COACH_ORDER_LIST://查询进行中订单列表：
			try {
				coachOrderListBean = Response.parseCoachOrderList(response);
				// A reply without orders (the parser then gives a false result) empties the list.
				// Parse errors are swallowed the same way.
				if(coachOrderListBean.result){
					if (coachOrderListBean.list.size() > 0) {
						handler.obtainMessage(0, coachOrderListBean).sendToTarget();
					} else {
						// A successful reply with an empty list keeps the current entries and only
						// shows a toast.
						showToast("无更多数据");
					}
				} else {
					currentlist.clear();
					initListData();
				}
			} catch (Exception e) {}
			break;
		case RequestCommand.COACH_ORDER_HISTORY://查询历史订单列表
			try {
				coachOrderListBean = Response.parseCoachOrderList(response);
				if(coachOrderListBean.result){
					if (coachOrderListBean.list.size() > 0) {
						handler.obtainMessage(1, coachOrderListBean).sendToTarget();
					} else {
						showToast("无更多数据");
					}
				} else {
					historyList.clear();
					initListData();
				}
			} catch (Exception e) {}
			break;
		case RequestCommand.STUDENT_DELETE_ORDER://删除订单
			try {
				// Only a one-character reply is accepted. "1" removes the entry, any other digit
				// leaves the list alone, and non-numeric text is swallowed by the catch.
				if (response == null || response.length() != 1)
					break;
				int result = Integer.parseInt(response);
				if (result==1) {// 成功
					deleteOrderSuccess(deleteIndex);
				}
			} catch (Exception e) {}
			break;
		}
	}
	private void deleteOrderSuccess(int position) {
		// Removes the entry at the index saved when the delete was started.
		historyList.remove(position);
		mAdapter.notifyDataSetChanged();
		initListData();
	}
	private void getListSuccess(){
		// The parsed list itself becomes the backing list, so later clears and removals act on
		// that object.
		currentlist = coachOrderListBean.list;
		initListData();
	}
	private void getHistoryListSuccess(){
		historyList = coachOrderListBean.list;
		initListData();
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioTypeCoachCurrent://进行中订单
			tabIndex=0;
			// Switching tabs fetches only when the target list is empty; otherwise initListData
			// below shows the cached list at once.
			if(currentlist==null||currentlist.size()==0){
				getCurrentOrderList();
			}
			break;
		case R.id.radioTypeCoachHistory://历史订单
			tabIndex=1;
			if(historyList==null||historyList.size()==0){
				getHistoryOrderList();
			}
			break;
		}
		// Runs right away with whatever list is cached; a fetch started above redraws again when
		// its reply arrives.
		initListData();
	}
	/**
	 * Both fetches send only the coach id and differ only in their command and method name.
	 */
	private void getCurrentOrderList(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("coachid", app.coach.id)
		};
		netThread = new WebServicesThread(RequestCommand.COACH_ORDER_LIST, RequestMethodName.COACH_ORDER_LIST, params, this, RequestCommand.typePost);
	}
	private void getHistoryOrderList(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("coachid", app.coach.id)
		};
		netThread = new WebServicesThread(RequestCommand.COACH_ORDER_HISTORY, RequestMethodName.COACH_ORDER_HISTORY, params, this, RequestCommand.typePost);
	}
}
