/*
 * Reuses the booking payment screen for an online sign-up, with its own layout, no order id and an
 * amount of SignUpActivity's price minus coupon. Before the WeChat request is sent, it stores the
 * request's extData as orderId and sets isSubmit. Both are static fields that outlive this
 * activity and are read once the payment result arrives.
 */
package com.dormemex.leeanlian.activity;

import com.dormemex.leeanlian.R;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;

/**
 * 报名在线支付：应付金额为方案价格减去代金券（SignUpActivity 的字段），微信支付成功后由 WXPayEntryActivity 提交报名
 */
public class PayMoneySignUpActivity extends PayMoneyActivity {

    /* 为 true 时微信支付结果属于报名，支付成功后提交报名信息 */
    public static boolean isSubmit = false;
    /* 支付订单号，随报名信息提交 */
    public static String orderId = "";

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_pay_money_sign_up);
        setTitleText("在线支付");
        payOrderId = "";
        BigDecimal coupon = new BigDecimal(Double.toString(SignUpActivity.coupon));
        BigDecimal price = new BigDecimal(Double.toString(SignUpActivity.price));
        money = price.subtract(coupon).doubleValue();
    }

    @Override
    protected void beforePay(PayReq req) {
        orderId = req.extData;
        isSubmit = true;
    }
}
