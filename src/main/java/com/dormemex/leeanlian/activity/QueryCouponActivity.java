/*
 * Lists the student's coupons from the server and, in sign-up mode, lets one usable coupon be
 * picked and handed back to the caller. onCreate reads the mode flag, sets up the list and button,
 * and then sends the GET_COUPON request. doResponse fills the CouponAdapter. A tap on a row with
 * state 1 toggles it as the single selection, tracked in money and couponId. The button returns
 * both with result code SignUpActivity.COUPON and closes the screen.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.CouponAdapter;
import com.dormemex.leeanlian.bean.CouponListBean;
import com.dormemex.leeanlian.model.CouponItem;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.util.ArrayList;

public class QueryCouponActivity extends SuperActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private CouponAdapter couponAdapter;
	private Button button;
	/**
	 * couponId 0 together with money "0" means no coupon is chosen; clearing a selection resets
	 * both to these values.
	 */
	private long couponId=0;
	private String money="0";
	private int isSignUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_coupon);
		
		// A missing extra gives 0, which hides the confirm button and disables selection.
		isSignUp = getIntent().getIntExtra("isSignUp", 0);
		
		initUI();
		getCDKs();
	}
	
	/**
	 * 查询代金券
	 */
	private void getCDKs() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("studentid", app.user.id) };
		netThread = new WebServicesThread(
				RequestCommand.GET_COUPON, RequestMethodName.GET_COUPON,
				params, this, false, RequestCommand.typePost);
	}

	/**
	 * 初始化组件
	 */
	private void initUI() {
		setTitleText("代金券");
		initTitleBack();
		
		button = (Button)findViewById(R.id.button_coupon);
		listView = (ListView)findViewById(R.id.listview_coupon);
		couponAdapter = new CouponAdapter(this);
		listView.setAdapter(couponAdapter);
		listView.setOnItemClickListener(this);
		button.setOnClickListener(this);
		
		if(isSignUp != 1){
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void doResponse(byte action, String result) {
		super.doResponse(action, result);
		switch (action) {
		case RequestCommand.GET_COUPON:
			try {
				CouponListBean bean = Response.parseCouponList(result);
				ArrayList<CouponItem> list = bean.list;
				couponAdapter.setCouponItems(list);
				couponAdapter.notifyDataSetChanged();
				// An empty list also hides the button. Any parse failure is caught and leaves the
				// list and button as they were.
				if(list.size() == 0){
					button.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		CouponItem item = couponAdapter.getItem(position);
		int state = item.state;
		// Only in sign-up mode and only for a row with state 1 does a tap change the selection.
		if (isSignUp==1&&state==1) {
			
			ArrayList<CouponItem> list = couponAdapter.getCouponItems();
			CouponItem ci = list.get(position);
			ImageView imageView = (ImageView) v.findViewById(R.id.imageview_coupon_checked);
			// Example: tapping A selects it and takes its money; tapping B checks B and the loop
			// below clears A; tapping B again clears it and money returns to "0".
			if (ci.isChecked) {
				money = "0";
				couponId = 0;
				ci.isChecked = false;
				imageView.setVisibility(View.GONE);
			}else{
				money = item.money;
				couponId = item.id;
				ci.isChecked = true;
				imageView.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < list.size(); i++) {
				if (i != position) {
					list.get(i).isChecked = false;
				}
			}
			couponAdapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_coupon:
			couponAdapter.getId();
			couponAdapter.getMoney();
			Intent intent = new Intent();
			// money must be a whole-number string for parseInt; with nothing chosen it is "0", so
			// 0 and couponId 0 are returned.
			int c =Integer.parseInt(money);
			
			intent.putExtra("coupon",c );
			intent.putExtra("couponId",couponId );
			setResult(SignUpActivity.COUPON, intent);
			finish();
			
			break;

		default:
			break;
		}
	}

}
