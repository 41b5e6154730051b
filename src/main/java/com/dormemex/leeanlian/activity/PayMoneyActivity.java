/*
 * Shows a booking order, subtracts the usable voucher balance from its amount and sends the rest
 * to WeChat for payment. onCreate calls initContent first, which sets the layout and computes
 * money, and only then writes money into the price view and wires buttonPay. So any override of
 * initContent must set money and use a layout that has both views. A tap posts the order id,
 * amount and student id; doResponse parses the reply into a PayReq, runs the beforePay hook, then
 * hands the request to the WeChat API registered in onCreate.
 */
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
    /* 应付金额 */
    protected double money;
    /* 支付的订单号，报名时为空，由服务器给出 */
    protected String payOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        initTitleBack();
        ((TextView) findViewById(R.id.textViewPayMoney)).setText("\u00a5" + money);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, BEConstants.WX_APP_ID);
        api.registerApp(BEConstants.WX_APP_ID);
    }

    // 显示订单，计算应付金额
    protected void initContent() {
        setContentView(R.layout.activity_pay_money);
        setTitleText("订单支付");
        payOrderId = app.order.id;
        // The voucher used is the smaller of the balance and the order amount, so it cannot exceed
        // the order: a balance of 50 on an order of 30 uses 30 and leaves 0 to pay.
        app.voucher = Math.min(app.user.money, app.order.money);
        // BigDecimal built from the decimal strings keeps the difference exact: 0.3 minus 0.1
        // gives 0.2 here, where plain double subtraction gives 0.19999999999999998.
        money = new BigDecimal(Double.toString(app.order.money))
                .subtract(new BigDecimal(Double.toString(app.voucher))).doubleValue();
        ((TextView) findViewById(R.id.textViewOrderNo)).setText("订单号：" + app.order.id);
        ((TextView) findViewById(R.id.textViewSchoolName)).setText(app.order.schoolName);
        ((TextView) findViewById(R.id.textViewCoachName)).setText("教练：" + app.order.coachName);
        ((TextView) findViewById(R.id.textViewBookingDate)).setText(app.order.date + " " + app.order.period);
        ((TextView) findViewById(R.id.textViewTotalMoney)).setText("订单金额：" + app.order.money + "元");
        ((TextView) findViewById(R.id.textViewMoneyInfo)).setText("代金券抵扣：" + app.voucher + "元");
    }

    // 微信支付结果属于预约订单
    protected void beforePay(PayReq req) {
        // Clears the static sign-up flag so the payment result is handled as a booking;
        // PayMoneySignUpActivity overrides this to set the flag instead.
        PayMoneySignUpActivity.isSubmit = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == buttonPay) {
            // The amount is sent as the double's text, so 20.1 goes out as "20.1".
            Param[] params = new Param[]{
                    new Param("id", payOrderId),
                    new Param("money", "" + money),
                    new Param("studentid", app.user.id)
            };
            // The reply is matched in doResponse by the BOOKING_ORDER_PAY command.
            netThread = new WebServicesThread(RequestCommand.BOOKING_ORDER_PAY, RequestMethodName.BOOKING_ORDER_PAY, params, this, RequestCommand.typePost);
        }
    }

    @Override
    public void doResponse(byte command, String response) {
        super.doResponse(command, response);
        if (command == RequestCommand.BOOKING_ORDER_PAY) {
            PayReq req = Response.parsePayReq(response);
            // A reply that cannot be turned into a payment request only shows a toast; no payment
            // is started.
            if (req == null) {
                showToast("获取支付信息失败！");
                return;
            }
            // beforePay must run before sendReq so the flags read when the payment result comes
            // back are already in place.
            beforePay(req);
            api.sendReq(req);
        }
    }
}
