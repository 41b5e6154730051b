/*
 * Receives WeChat payment results and reports them on a result screen. onCreate and onNewIntent
 * pass each incoming intent to the WeChat API object, which calls back onResp. On a successful
 * payment, onResp takes one of two paths depending on the static PayMoneySignUpActivity.isSubmit
 * flag: it either submits an enrollment built from SignUpActivity's static fields, or marks the
 * current app order as paid. Network replies come back through doResponse.
 */
package com.dormemex.leeanlian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.activity.PayMoneySignUpActivity;
import com.dormemex.leeanlian.activity.SignUpActivity;
import com.dormemex.leeanlian.activity.SuperActivity;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager.Param;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.math.BigDecimal;

public class WXPayEntryActivity extends SuperActivity implements IWXAPIEventHandler, OnClickListener{
	
    private IWXAPI api;
    private TextView textViewResult;
    private Button buttonOk;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		initUI(); 
    	// The views must be bound before handleIntent, because onResp may run and write to
    	// textViewResult.
    	api = WXAPIFactory.createWXAPI(this, BEConstants.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	private void initUI() {
		((TextView)findViewById(R.id.toolbar_title)).setText("微信支付结果");
		textViewResult = (TextView)findViewById(R.id.textViewResult);
		buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent before handling it keeps getIntent consistent with the result
		// being processed when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if(resp.getType()==5){
			// Any nonzero errCode only shows the failure text; no request is sent and the screen
			// stays open.
			if (resp.errCode != 0) {
				textViewResult.setText("支付失败！");
				
        	} else {
        		// The flag is cleared only on this path, after the enrollment request is created,
        		// so a later payment takes the order-status path unless the flag is set again.
        		if(PayMoneySignUpActivity.isSubmit){
        			addEnrollment();
        			finish();
        			PayMoneySignUpActivity.isSubmit=false;
        		} else {
        			getBookingStatusModify(BEOrder.ALREADY_PAY);
        			// The local order status is set right away rather than after the server reply.
        			app.order.status=BEOrder.ALREADY_PAY;
        		}
        		Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        		
        	}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==buttonOk){
			finish();
		}
	}
	
	private void getBookingStatusModify(int status){
		// The order id, the new state, the voucher value and the user id are sent as strings, with
		// payment fixed to "1".
		Param[] params=new Param[]{
				new Param("id", app.order.id),
				new Param("orderstate", String.valueOf(status)),
				new Param("voucher", String.valueOf(app.voucher)),
				new Param("sid", app.user.id),
				new Param("payment", "1")
		};
		netThread=new WebServicesThread(RequestCommand.BOOKING_STATUS_MODIFY, RequestMethodName.BOOKING_STATUS_MODIFY, params, this, RequestCommand.typePost);
	}
	
	private void addEnrollment(){
		//计算订单价格减去优惠劵
				BigDecimal coupon=new BigDecimal(Double.toString(SignUpActivity.coupon));
				// Building each BigDecimal from the decimal string avoids binary rounding: a price
				// of 100.5 minus a coupon of 20.3 gives exactly 80.2 before converting back to
				// double.
				BigDecimal price=new BigDecimal(Double.toString(SignUpActivity.price));
				double money=price.subtract(coupon).doubleValue();
				Param[] params=new Param[]{
						new Param("id",""+PayMoneySignUpActivity.orderId),
						new Param("studentid",app.user.id),
						new Param("schoolid",""+SignUpActivity.schoolCode),
						new Param("cardNo",SignUpActivity.userIdNo),
						new Param("trueName",SignUpActivity.userName),
						new Param("phone",SignUpActivity.userPhone),
						new Param("sex",SignUpActivity.sexCode),
						new Param("address",SignUpActivity.userAdd),
						new Param("reservation_type",""+SignUpActivity.payCode),
						new Param("type_of_packages",""+SignUpActivity.schemeId),
						new Param("price",""+money),
						new Param("voucher",""+SignUpActivity.coupon),
						new Param("voucherid",""+SignUpActivity.voucherid)
				};
				// This constructor takes an extra false argument that the order-status request
				// does not pass.
				netThread=new WebServicesThread(RequestCommand.ADD_ENROLLMENT, RequestMethodName.ADD_ENROLLMENT, params,this,false,RequestCommand.typePost);
	}
	
	@Override
	public void doResponse(byte cmd, String values){
		// Replies to both requests are left entirely to the superclass handler.
		super.doResponse(cmd, values);
	}
}
