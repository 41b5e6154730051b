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
 * 报名在线支付：应付金额为方案价格减去代金券（SignUpActivity 的字段），微信支付成功后由 WXPayEntryActivity 提交报名
 */
public class PayMoneySignUpActivity extends SuperActivity {

    /* 为 true 时微信支付结果属于报名，支付成功后提交报名信息 */
    public static boolean isSubmit = false;
    /* 支付订单号，随报名信息提交 */
    public static String orderId = "";

    private IWXAPI api;
    private Button buttonPay;
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money_sign_up);
        initTitleBack();
        setTitleText("在线支付");
        BigDecimal coupon = new BigDecimal(Double.toString(SignUpActivity.coupon));
        BigDecimal price = new BigDecimal(Double.toString(SignUpActivity.price));
        money = price.subtract(coupon).doubleValue();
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
                    new Param("id", ""),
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
            orderId = req.extData;
            isSubmit = true;
            api.sendReq(req);
        }
    }
}
