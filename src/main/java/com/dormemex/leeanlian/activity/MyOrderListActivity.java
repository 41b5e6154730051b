/*
 * Lists the logged-in student's orders under two tabs, current and history, with an order count
 * and money total above the list. Each tab's orders are fetched from the server by student id and
 * cached in their own list. doResponse stores the parsed result, and initListData redraws the
 * totals and the adapter for whichever tab tabIndex names. Switching tabs refetches only an empty
 * list, while onResume refetches the active tab. Tapping a row puts that order in app.order and
 * opens the order detail screen.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.StudentOrderListAdapter;
import com.dormemex.leeanlian.bean.StudentOrderListBean;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyOrderListActivity extends SuperActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private RadioGroup radioGroupTab;
	private TextView  textViewTotalNum, textViewTotalMoney;
	
	private ListView listViewMyOrder;
	private StudentOrderListBean listBean;
	
	private ArrayList<BEOrder> currentlist = new ArrayList<BEOrder>();
	private ArrayList<BEOrder> historyList = new ArrayList<BEOrder>();
	
	/**
	 * Selects which cached list initListData, onItemClick and onResume use. It starts at 0, so the
	 * current tab is shown first, and only onCheckedChanged changes it.
	 */
	private int tabIndex;//0-current 当前菜单  ，1-history 历史菜单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		initUI();
		//默认加载当前展示数据
		getCurrentOrderList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (tabIndex==0) {
			getCurrentOrderList();
		}else if(tabIndex ==1 ){
			getHistoryOrderList();
		}
		// Redraws from the cached list at once; the fetched data replaces it later, when
		// doResponse calls initListData again.
		initListData();
	}
	
	private void initUI() {
		initTitleBack();
		setTitleText(R.string.order);
		initInput();
		initTab();
		initListView();
	}
	
	private void initInput() {
		textViewTotalNum = (TextView) findViewById(R.id.textViewTotalNum);
		textViewTotalMoney = (TextView) findViewById(R.id.textViewTotalMoney);
	}
	
	private void initTab() {
		radioGroupTab = (RadioGroup) findViewById(R.id.radioGroupTab);
		radioGroupTab.setOnCheckedChangeListener(this);
	}
	
	private void initListView() {
		listViewMyOrder = (ListView) findViewById(R.id.listViewOrder);
		listViewMyOrder.setSelector(android.R.color.transparent);
		listViewMyOrder.setOnItemClickListener(this);
		// At this point tabIndex is 0 and currentlist is empty, so the screen starts with a count
		// of 0 and an empty list until the first response arrives.
		initListData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioTypeCurrent://当前订单
			tabIndex = 0;
			// A tab that already holds orders is shown from cache with no new request. Only an
			// empty list, such as a tab never loaded or one whose server list came back empty,
			// triggers a fetch.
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
	private void initListData() {
		switch (tabIndex) {
		case 0:
			textViewTotalNum.setText("数量："+currentlist.size());
			double moneyCurrent = 0;
			for (int i = 0; i < currentlist.size(); i++) {
				Log.i("订单价格=", ""+currentlist.get(i).money);
				// Each order's money is added through BigDecimal values built from
				// Double.toString, so decimal amounts sum as written: 0.1 plus 0.2 gives 0.3 here,
				// where plain double addition gives 0.30000000000000004.
				BigDecimal bd1 = new BigDecimal(Double.toString(moneyCurrent));
				BigDecimal bd2 = new BigDecimal(Double.toString(currentlist.get(i).money));
				moneyCurrent = bd1.add(bd2).doubleValue();
			}
			textViewTotalMoney.setText("金额："+moneyCurrent);
			// A new adapter is set on every redraw, so the list always shows the list object
			// currently held for the tab.
			listViewMyOrder.setAdapter(new StudentOrderListAdapter(this, currentlist));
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
			listViewMyOrder.setAdapter(new StudentOrderListAdapter(this, historyList));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent==listViewMyOrder) {
			if (tabIndex==0) {
				// position indexes the list of the tab being shown, which is the list the adapter
				// was built on. The chosen order reaches the next screen through app.order.
				app.order = currentlist.get(position);
			}else if (tabIndex==1){
				app.order = historyList.get(position);
			}
			Log.i("dingdanxiangqing", String.valueOf(app.order.id));
			changeActivity(StudentOrderContentActivity.class);
		}
	}
	/**
	 * Current and history requests send the same studentid parameter and differ only in command
	 * and method name. The reply reaches doResponse tagged with that command.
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
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		try {
			switch (command) {
			case RequestCommand.STUDENT_ORDER_LIST:
				// Parsing replaces the tab's whole list. Any exception in parsing or redrawing is
				// caught below and ignored, which leaves the screen as it was.
				listBean = Response.parseStudentOrderList(response);
				currentlist = listBean.list;
				initListData();
				break;
			case RequestCommand.STUDENT_ORDER_HISTORY:
				listBean = Response.parseStudentOrderList(response);
				historyList = listBean.list;
				initListData();
				break;
			}
		} catch (Exception e) {
			/* 这里捕获并可根据需求处理后退处理异常 */
		}
	}
	
}
