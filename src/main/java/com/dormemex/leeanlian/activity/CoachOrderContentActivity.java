/*
 * Shows the order held in app.order and lets the coach move it forward: start training, end
 * training, finish, or cancel. The list screen stores the chosen order in app.order before opening
 * this one, and every field and button here reads that shared object. Each button press sends one
 * POST request with the order id. doResponse receives the reply under the same command, updates
 * app.order locally and redraws, so the next press sees the new stage. The buttons are visible
 * only while the order status is ALREADY_PAY.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.text.SimpleDateFormat;

public class CoachOrderContentActivity extends SuperActivity {
	private TextView orderStatusTextView,orderIdTextView,coachNameTextView,schoolNameTextView,bookingDateTextView,bookingPeriodTextView,bookingCarTypeTextView;
	private TextView payMoneyTextView,orderTimeTextView,schoolAdressTextView,phoneTextview;
	private Button sureOrderButton,shuangOrderButton;//开始训练
	private String selectSchoolId,mySchoolId;
	private ImageView call;
	/**
	 * Holds the status code that modifyOrderStatus sends and that a successful reply copies into
	 * app.order.status; it is set just before each call.
	 */
	String orderState="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_order_content);
		initUI();
		// The school ids are filled only when a school is selected; otherwise both stay null.
		if(app.school!=null){
			selectSchoolId=app.school.id;
			mySchoolId=app.user.schoolId;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from app.order each time the screen comes to the front, so changes made
		// elsewhere to the shared order show up. At first launch this repeats the work initUI just
		// did.
		initContent();
		initButton();
	}

	private void initUI(){
		initTitleBack();
		setTitleText("订单详情");
		initContent();
		initButton();
	}
	private void initButton(){
		sureOrderButton=(Button) findViewById(R.id.buttonSureOrder);
		sureOrderButton.setOnClickListener(this);
		shuangOrderButton=(Button) findViewById(R.id.buttonshuangOrder);
		shuangOrderButton.setOnClickListener(this);
		// The stage comes from which timestamps are filled. An empty beginstudy means not started;
		// beginstudy without endstudy means training is under way; both filled means it is ready
		// to finish. onClick uses the same test, so the label and the action stay in step.
		if(TextUtils.isEmpty(app.order.beginstudy)){
			sureOrderButton.setText("开始训练");
		}else if(TextUtils.isEmpty(app.order.endstudy)){
			sureOrderButton.setText("结束训练");
		}else{
			sureOrderButton.setText("完成练车");
		}
		// Any status other than ALREADY_PAY hides both buttons and leaves the screen read-only.
		// This includes the status set after a successful modify.
		switch (app.order.status) {
		case BEOrder.ALREADY_PAY:
			sureOrderButton.setVisibility(View.VISIBLE);
			shuangOrderButton.setVisibility(View.VISIBLE);
			break;
		default:
			sureOrderButton.setVisibility(View.INVISIBLE);
			shuangOrderButton.setVisibility(View.INVISIBLE);
			break;
		}
	}
	private void initContent(){
		orderStatusTextView=(TextView) findViewById(R.id.textViewOrderStatus);
		orderStatusTextView.setText(app.order.getStatusString());
		orderIdTextView=(TextView) findViewById(R.id.textViewOrderNo);
		orderIdTextView.setText(app.order.id);
		coachNameTextView=(TextView) findViewById(R.id.textViewCoachName);
		coachNameTextView.setText(app.order.coachName);//教练名称
		schoolNameTextView=(TextView) findViewById(R.id.textViewSchoolName);
		schoolNameTextView.setText(app.order.schoolName);//驾校
		bookingDateTextView=(TextView) findViewById(R.id.textViewBookingDate);
		bookingDateTextView.setText(app.order.date);//预约日期
		bookingPeriodTextView=(TextView) findViewById(R.id.textViewBookingPeriod);
		bookingPeriodTextView.setText(app.order.period);//预约时段
		bookingCarTypeTextView=(TextView) findViewById(R.id.textViewBookingCarType);
		bookingCarTypeTextView.setText(app.order.carType);//预约车型
		payMoneyTextView=(TextView) findViewById(R.id.textViewPayMoney);
		payMoneyTextView.setText(String.valueOf(app.order.money));//实付金额
		orderTimeTextView=(TextView) findViewById(R.id.textViewOrderTime);
		SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd");
        // orderTime must be a decimal string of epoch milliseconds; anything else throws
        // NumberFormatException. The date is formatted in the device time zone and the time of day
        // is dropped.
        long orderTime  = Long.parseLong(app.order.orderTime);
        orderTimeTextView.setText(formatter.format(orderTime));//下单时间
		schoolAdressTextView=(TextView) findViewById(R.id.textViewSchoolAddress);
		schoolAdressTextView.setText(app.order.address);//现场信息
		phoneTextview=(TextView) findViewById(R.id.textViewStudentPhone);
		phoneTextview.setText(app.order.phoneNum);//联系方式
		call=(ImageView) findViewById(R.id.imagephoneCall);
		call.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==sureOrderButton){
			if(TextUtils.isEmpty(app.order.beginstudy)){
				start();
			}else if(TextUtils.isEmpty(app.order.endstudy)){
				end();
			}else{
				// Once start and end have both succeeded, the third press sends state 9. The
				// cancel button below sends state 7 at any stage.
				orderState="9";
				modifyOrderStatus();
			}
		}
		if(v==shuangOrderButton){
			orderState="7";
			modifyOrderStatus();
		}
		if(v==call){
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+app.order.phoneNum));  
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            startActivity(intent); 		
		}
	}
	private void modifyOrderStatus(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("orderid", app.order.id),
				new OkHttpClientManager.Param("orderstate", orderState),
		};
		netThread = new WebServicesThread(RequestCommand.COACH_MODIFY_ORDER, RequestMethodName.COACH_MODIFY_ORDER, params, this, RequestCommand.typePost);
	}
	private void start(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("orderid", app.order.id)
		};
		netThread = new WebServicesThread(RequestCommand.COACH_ORDER_START, RequestMethodName.COACH_ORDER_START, params, CoachOrderContentActivity.this, RequestCommand.typePost);
	}
	private void end(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("orderid", app.order.id)
		};
		netThread = new WebServicesThread(RequestCommand.COACH_ORDER_END, RequestMethodName.COACH_ORDER_END, params, this, RequestCommand.typePost);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		int re;
		switch (command) {
		case RequestCommand.COACH_MODIFY_ORDER://修改订单状态
			if (response == null || response.length() == 0)
				break;
			// The reply must be an integer string: 1 means success and 0 means failure. Other
			// numbers show nothing, and a non-numeric reply throws NumberFormatException.
			re = Integer.parseInt(response);
			if (re == 1) {// 成功
				showToast("操作成功！");
				// Mirrors the server change locally; for example "9" becomes status 9. The redraw
				// then shows the new status, and initButton hides the buttons.
				app.order.status = Integer.parseInt(orderState);
				initContent();
				initButton();
			} else if (re == 0) {// 失败
				showToast("操作失败");
			}
			break;
		case RequestCommand.COACH_ORDER_START:// 开始训练
			if (response == null || response.length() == 0)
					break;
				re = Integer.parseInt(response);
				if (re == 1) {
					// Any non-empty value moves the stage forward, because only emptiness is
					// tested; "yyyy" is a marker, not a real time.
					app.order.beginstudy="yyyy";
					initButton();
				} else {
					showToast("操作失败");
				}
			break;
		case RequestCommand.COACH_ORDER_END:// 结束训练
			if (response == null || response.length() == 0)
					break;
				re = Integer.parseInt(response);
				if (re == 1) {
					// The same marker applies here: with both fields non-empty, the button now
					// offers the finish step.
					app.order.endstudy="yyyy";
					initButton();
				} else {
					showToast("操作失败");
				}
				initButton();
			break;
		default:
			break;
		}
	}
}
