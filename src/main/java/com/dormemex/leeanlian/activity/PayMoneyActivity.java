package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager.Param;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

/**
 * 预约订单支付：学员的代金券余额抵扣订单金额（记入 app.voucher），其余用微信支付，结果在 WXPayEntryActivity 中处理
 */
public class PayMoneyActivity extends SuperActivity {

    private IWXAPI api;
    private Button buttonPay;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        initTitleBack();
        setTitleText("订单支付");
        app.voucher = Math.min(app.user.money, app.order.money);
        money = new BigDecimal(Double.toString(app.order.money))
                .subtract(new BigDecimal(Double.toString(app.voucher))).doubleValue();
        ((TextView) findViewById(R.id.textViewOrderNo)).setText("订单号：" + app.order.id);
        ((TextView) findViewById(R.id.textViewSchoolName)).setText(app.order.schoolName);
        ((TextView) findViewById(R.id.textViewCoachName)).setText("教练：" + app.order.coachName);
        ((TextView) findViewById(R.id.textViewBookingDate)).setText(app.order.date + " " + app.order.period);
        ((TextView) findViewById(R.id.textViewTotalMoney)).setText("订单金额：" + app.order.money + "元");
        ((TextView) findViewById(R.id.textViewMoneyInfo)).setText("代金券抵扣：" + app.voucher + "元");
        ((TextView) findViewById(R.id.textViewPayMoney)).setText("\u00a5" + money);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, BEConstants.WX_APP_ID);
        api.registerApp(BEConstants.WX_APP_ID);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == buttonPay) {
            Param[] params = new Param[]{
                    new Param("id", app.order.id),
                    new Param("money", "" + money),
                    new Param("studentid", app.user.id)
            };
            netThread = new WebServicesThread(RequestCommand.BOOKING_ORDER_PAY, RequestMethodName.BOOKING_ORDER_PAY, params, this, 1);
        }
    }

    @Override
    public void doResponse(byte command, String response) {
        super.doResponse(command, response);
        if (command == RequestCommand.BOOKING_ORDER_PAY) {
            PayReq req = Response.parsePayReq(response);
            if (req == null) {
                showToast("获取支付信息失败！");
                return;
            }
            PayMoneySignUpActivity.isSubmit = false;
            api.sendReq(req);
        }
    }
}
