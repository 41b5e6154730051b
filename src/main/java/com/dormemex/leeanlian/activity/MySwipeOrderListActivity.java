/*
 * Shows the student's current and history orders on two tabs, using a swipe-menu list whose rows
 * reveal a red delete button. Orders are fetched per tab and cached in currentlist and
 * historyList. doResponse stores each parsed list, then initInput recomputes the count and money
 * total and initListData rebuilds the adapter for the tab in tabIndex. Deleting works only on the
 * history tab: the click records the row position and order, a delete request is sent, and a reply
 * of 1 removes that row and refreshes the totals. Tapping a row opens the order detail screen with
 * the order in app.order.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.MyOrderSwipeListviewAdapter;
import com.dormemex.leeanlian.bean.StudentOrderListBean;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MySwipeOrderListActivity extends SuperActivity implements SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	
	private RadioGroup radioGroupTab;
	private TextView  textViewTotalNum, textViewTotalMoney;
	
	private SwipeMenuListView listViewMyOrder;
	private StudentOrderListBean listBean;
	
	private ArrayList<BEOrder> currentlist = new ArrayList<BEOrder>();
	private ArrayList<BEOrder> historyList = new ArrayList<BEOrder>();
	private MyOrderSwipeListviewAdapter mAdapter;
	/**
	 * Position of the history row whose delete request is in flight. onMenuItemClick sets it, and
	 * it is read when the delete reply arrives.
	 */
	private int deleteIndex = 0;
	private int tabIndex;//0-current 当前菜单  ，1-history 历史菜单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_swipe_order_list);
		initUI();
		//默认加载当前展示数据
		getCurrentOrderList();
	}
	
	private void initUI() {
		initTitleBack();
		setTitleText(R.string.order);
		initInput();
		initTab();
		initSwipeMenuList();
	}
	
	private void initSwipeMenuList() {
		listViewMyOrder = (SwipeMenuListView) findViewById(R.id.listView);
		// The creator builds the same single delete item for every row on both tabs; only
		// onMenuItemClick decides whether a click on it does anything.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.color.colorRed);
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// Converts 90 dp to pixels for this screen's density; this is the width of the
				// revealed delete button.
				deleteItem.setWidth(SystemUtils.Dp2Px(MySwipeOrderListActivity.this, 90));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listViewMyOrder.setMenuCreator(creator);
		listViewMyOrder.setOnMenuItemClickListener(this);
		
		listViewMyOrder.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
			}
			
			@Override
			public void onSwipeEnd(int position) {
			}
		});

		listViewMyOrder.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			
			@Override
			public void onMenuOpen(int position) {
			}
			
			@Override
			public void onMenuClose(int position) {
			}
		});
		
		listViewMyOrder.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent==listViewMyOrder) {
			if (tabIndex==0) {
				// The order under the tapped row is passed to the detail screen through app.order.
				app.order = currentlist.get(position);
			}else if (tabIndex==1){
				app.order = historyList.get(position);
			}
			changeActivity(StudentOrderContentActivity.class);
		}
	}
	
	//按钮点击事件操作处理
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Only history rows can be deleted; on the current tab a click on the delete item is
		// ignored. index 0 is the delete item, the only item the creator adds.
		switch (tabIndex) {
		case 1:
			switch (index) {
			case 0://删除订单
				Log.i(TAG, "点击了删除按钮");
				deleteIndex = position;
				// app.order must be set before doDeleteOrder, which reads its id as the orderid
				// parameter.
				app.order = historyList.get(position);
				doDeleteOrder();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void initTab() {
		radioGroupTab = (RadioGroup) findViewById(R.id.radioGroupTab);
		radioGroupTab.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioTypeCurrent://当前订单
			tabIndex = 0;
			// A cached list is redisplayed without a request; only an empty list is fetched again.
			if (currentlist==null||currentlist.size()==0) {
				getCurrentOrderList();
			} 
			break;
		case R.id.radioTypeHistory://历史订单
			tabIndex = 1;
			if (historyList==null||historyList.size()==0) {
				getHistoryOrderList();
			} 
			break;
		default:
			break;
		}
		initListData();
	}
	
	/**
	 * Both list requests send the student id and differ only in command and method name. Replies
	 * come back to doResponse keyed by that command.
	 */
	private void getCurrentOrderList() {
		OkHttpClientManager.Param[] params = { //传参
            new OkHttpClientManager.Param("studentid", app.user.id)
        };
		netThread = new WebServicesThread(RequestCommand.STUDENT_ORDER_LIST, RequestMethodName.STUDENT_ORDER_LIST, params, this,
				RequestCommand.typePost);
	}
	
	private void getHistoryOrderList() {
		OkHttpClientManager.Param[] params = { //传参
            new OkHttpClientManager.Param("studentid", app.user.id)
        };
		netThread = new WebServicesThread(RequestCommand.STUDENT_ORDER_HISTORY, RequestMethodName.STUDENT_ORDER_HISTORY, params, this,
				RequestCommand.typePost);
	}
	
	private void doDeleteOrder() {
		OkHttpClientManager.Param[] params = {//传参
			new OkHttpClientManager.Param("orderid", app.order.id)
		};
		netThread = new WebServicesThread(RequestCommand.STUDENT_DELETE_ORDER, RequestMethodName.STUDENT_DELETE_ORDER, params, this,
				RequestCommand.typePost);
	}
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		try {
			switch (command) {
			case RequestCommand.STUDENT_ORDER_LIST://当前订单成功
				listBean = Response.parseStudentOrderList(response);
				currentlist = listBean.list;
				// Both the totals (initInput) and the adapter (initListData) are refreshed from
				// the newly parsed list. Parsing or display errors fall to the catch below and are
				// ignored.
				initInput();
				initListData();
				break;
			case RequestCommand.STUDENT_ORDER_HISTORY://历史订单成功
				listBean = Response.parseStudentOrderList(response);
				historyList = listBean.list;
				initInput();
				initListData();
				break;
			case RequestCommand.STUDENT_DELETE_ORDER://删除订单
				// Only a one-character reply is parsed, so a longer body never reaches parseInt. A
				// value of 1 counts as success and any other value leaves the list untouched:
				// reply "1" removes the row at deleteIndex, while reply "0" does nothing.
				if (response!=null&&response.length()==1) {
					int result = Integer.parseInt(response);
					if (result==1) {
						Log.i(TAG, "订单删除成功！");
						deleteOrderSuccess(deleteIndex);
					}
				}
				break;
			}
		} catch (Exception e) {
			/* 这里捕获并可根据需求处理后退处理异常 */
		}
	}

	/**
	 * position was saved when the delete was clicked, so historyList must still hold the same rows
	 * it held then. The method removes the row, tells the current adapter its data changed and
	 * recomputes the count and total.
	 */
	private void deleteOrderSuccess(int position) {
		historyList.remove(position);
		mAdapter.notifyDataSetChanged();
		initInput();
	}
	
	/**
	 * Looks up the two total views on every call and fills them for the tab in tabIndex: the
	 * number of orders and the sum of their money.
	 */
	private void initInput() {
		textViewTotalNum = (TextView) findViewById(R.id.textViewTotalNum);
		textViewTotalMoney = (TextView) findViewById(R.id.textViewTotalMoney);
		switch (tabIndex) {
		case 0:
			textViewTotalNum.setText("数量："+currentlist.size());
			double moneyCurrent = 0;
			for (int i = 0; i < currentlist.size(); i++) {
				Log.i("订单价格=", ""+currentlist.get(i).money);
				// Sums through BigDecimal values built from Double.toString, so decimal amounts
				// add as written: 0.1 and 0.2 total 0.3 rather than 0.30000000000000004.
				BigDecimal bd1 = new BigDecimal(Double.toString(moneyCurrent));
				BigDecimal bd2 = new BigDecimal(Double.toString(currentlist.get(i).money));
				moneyCurrent = bd1.add(bd2).doubleValue();
			}
			textViewTotalMoney.setText("金额："+moneyCurrent);
			break;
		case 1:
			textViewTotalNum.setText("数量："+historyList.size());
			double moneyHistory = 0;
			for (int i = 0; i < historyList.size(); i++) {
				BigDecimal bd1 = new BigDecimal(Double.toString(moneyHistory));
				BigDecimal bd2 = new BigDecimal(Double.toString(historyList.get(i).money));
				moneyHistory = bd1.add(bd2).doubleValue();
			}
			textViewTotalMoney.setText("金额："+moneyHistory);
			break;
		default:
			break;
		}
	}
	
	private void initListData() {
		switch (tabIndex) {
		case 0:
			mAdapter = null;
			// The third argument is true for the current tab and false for history. mAdapter is
			// kept so deleteOrderSuccess can notify it.
			mAdapter = new MyOrderSwipeListviewAdapter(this, currentlist, true);
			listViewMyOrder.setAdapter(mAdapter);
			break;
		case 1:
			mAdapter = null;
			mAdapter = new MyOrderSwipeListviewAdapter(this, historyList, false);
			listViewMyOrder.setAdapter(mAdapter);
			break;
		default:
			break;
		}
	}

}
