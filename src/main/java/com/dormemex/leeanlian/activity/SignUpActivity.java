/*
 * Drives a driving-school sign-up form whose selections live mostly in static fields shared across
 * the class. Most rows open a picker activity, and onActivityResult decides what to store from the
 * picker's result code. The amount due is the scheme price minus the coupon, recomputed with
 * BigDecimal when the scheme, pay way or coupon changes. Submitting checks that school, scheme and
 * applicant name are set, then either posts the enrollment directly (payCode 0) or opens the
 * payment screen (payCode 1). A reply to that post closes the activity, and finish resets the
 * selections for the next visit.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.math.BigDecimal;

public class SignUpActivity extends SuperActivity {

    // 设置页面号
    public static int SCHOOL_CODE = 1;
    public static int SCHEME_CODE = 2;
    public static int INFO_CODE = 3;
    public static int PAY_CODE = 4;
    public static int COUPON = 5;

    private LinearLayout linearLayoutSchool;
    private LinearLayout linearLayoutScheme;
    private LinearLayout linearLayoutInfo;
    private LinearLayout linearLayoutPayWay;
    private LinearLayout linearLayoutCoupon;
    private LinearLayout linearLayoutCDK;

    private Button button;
    private TextView textViewSchool;
    private TextView textViewScheme;
    private TextView textViewPayWay;
    private TextView textViewCoupon;
    private TextView textViewPayAccount;
    private TextView textViewUser;

    /**
     * Static, so these values outlive a single instance of this activity and other classes can
     * read them; finish() resets most of them.
     */
    public static String schoolCode;
    private String schemeName;
    public static int schemeId;
    public static String userName;
    public static String userAdd;
    public static String userIdNo;
    public static String userPhone;
    /**
     * The scheme price and the coupon value; the amount due is price minus coupon, and coupon
     * stays 0 until a coupon is picked.
     */
    public static double price;
    public static double coupon = 0;
    private String payWay;
    public static String sexCode;
    /**
     * Payment mode. The default 1 sends submit to PayMoneySignUpActivity and 0 posts the
     * enrollment directly. Any other value, such as the -1 fallback when the pay-way result lacks
     * payCode, makes submit do nothing after its checks.
     */
    public static int payCode = 1;
    /**
     * Id of the chosen coupon, sent as voucherid with the enrollment; 0 while none is picked.
     */
    public static long voucherid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initUI();
    }

    private void initUI() {
        setTitleText("报名");
        initTitleBack();
        linearLayoutSchool = (LinearLayout) findViewById(R.id.linearlayout_sign_up_school);
        linearLayoutScheme = (LinearLayout) findViewById(R.id.linearlayout_sign_up_scheme);
        linearLayoutInfo = (LinearLayout) findViewById(R.id.linearlayout_sign_up_info);
        linearLayoutPayWay = (LinearLayout) findViewById(R.id.linearlayout_sign_up_pay_way);
        linearLayoutCoupon = (LinearLayout) findViewById(R.id.linearlayout_sign_up_coupon);
        linearLayoutCDK = (LinearLayout) findViewById(R.id.linearlayout_sign_up_cdk);
        textViewSchool = (TextView) findViewById(R.id.textview_sign_up_school);
        textViewScheme = (TextView) findViewById(R.id.textview_sign_up_scheme);
        textViewPayWay = (TextView) findViewById(R.id.textview_sign_up_pay_way);
        textViewPayAccount = (TextView) findViewById(R.id.textview_sign_up_pay_account);
        textViewCoupon = (TextView) findViewById(R.id.textview_sign_up_coupon);
        textViewUser = (TextView) findViewById(R.id.textview_sign_up_scheme_user);
        button = (Button) findViewById(R.id.button_sign_up_submit);

        linearLayoutSchool.setOnClickListener(this);
        linearLayoutScheme.setOnClickListener(this);
        linearLayoutInfo.setOnClickListener(this);
        linearLayoutPayWay.setOnClickListener(this);
        linearLayoutCoupon.setOnClickListener(this);
        linearLayoutCDK.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch. The school, scheme, info, pay-way and coupon pickers all
        // start with request code 1, so onActivityResult tells them apart only by the result code
        // each returns.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linearlayout_sign_up_school:
                intent.setClass(this, SchoolWithSchemeListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linearlayout_sign_up_scheme:
                // The scheme list is filtered by the chosen school's id, so a school must be
                // picked first.
                if(TextUtils.isEmpty(schoolCode)){
                    Toast.makeText(this, "请选择报考驾校", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent.putExtra("school",schoolCode);
                intent.setClass(this, SchemeListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linearlayout_sign_up_info:
                intent.setClass(this, SignUpUserInfo.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linearlayout_sign_up_pay_way:
                intent.setClass(this, PayWayActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.linearlayout_sign_up_coupon:
                intent.setClass(this, QueryCouponActivity.class);
                intent.putExtra("isSignUp", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.linearlayout_sign_up_cdk:
                // 兑换码
                intent.setClass(this,DuiJiangCenterActivity.class);
                // Started without a result, so nothing comes back from it to onActivityResult.
                startActivity(intent);
                break;
            case R.id.button_sign_up_submit:
                // Pay way, coupon and ID details are not checked here. A set userName is taken to
                // mean the info page was completed, since SignUpUserInfo only returns after
                // validating every field.
                if(TextUtils.isEmpty(schoolCode)){
                    Toast.makeText(this, "请选择报考驾校", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(schemeName)){
                    Toast.makeText(this, "请选择报考方案", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(this, "请填写报考信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(payCode== 0){
                    addEnrollment();
                }else if(payCode==1){
                    // No extras are attached, and this form stays open underneath the payment
                    // screen.
                    intent.setClass(this,PayMoneySignUpActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    private void addEnrollment(){
        // Going through Double.toString keeps the decimal digits as written. For example, 0.3
        // minus 0.1 gives 0.2 here instead of the double result 0.19999999999999998.
        BigDecimal couponBigDecimal = new BigDecimal(Double.toString(coupon));
        BigDecimal priceBigDecimal = new BigDecimal(Double.toString(price));
        double priceLess = priceBigDecimal.subtract(couponBigDecimal).doubleValue();
        // price is the amount after the coupon, while voucher is the coupon itself: price 3000.0
        // with coupon 200.0 sends price 2800.0 and voucher 200.0. reservation_type is payCode,
        // which is 0 on this path because only the payCode 0 branch calls this method.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("id", ""),
                new OkHttpClientManager.Param("studentid", app.user.id),
                new OkHttpClientManager.Param("schoolid", "" + schoolCode),
                new OkHttpClientManager.Param("cardNo",  userIdNo),
                new OkHttpClientManager.Param("trueName", userName),
                new OkHttpClientManager.Param("phone", userPhone),
                new OkHttpClientManager.Param("reservation_type", "" + payCode),
                new OkHttpClientManager.Param("type_of_packages", "" + schemeId),
                new OkHttpClientManager.Param("price", "" + (priceLess) ),
                new OkHttpClientManager.Param("address", "" + userAdd),
                new OkHttpClientManager.Param("sex", "" + sexCode),
                new OkHttpClientManager.Param("voucher", "" + coupon),
                new OkHttpClientManager.Param("voucherid", "" + voucherid)
        };
        // ADD_ENROLLMENT is what doResponse switches on, so the two must stay equal.
        netThread = new WebServicesThread(RequestCommand.ADD_ENROLLMENT,
                RequestMethodName.ADD_ENROLLMENT, params, this, false, RequestCommand.typePost);
    }
    @Override
    public void doResponse(byte action, String Content) {
        super.doResponse(action, Content);
        switch (action) {
            // Any ADD_ENROLLMENT reply is taken as success. The form then closes, which clears the
            // static fields.
            case RequestCommand.ADD_ENROLLMENT:
                try {
                    Toast.makeText(this, "报名成功，稍后客服人员将会与您取的联系，请注意接听来电！", Toast.LENGTH_LONG).show();
                    this.finish();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the fields the submit checks read and puts payCode, voucherid, coupon and price
        // back to their starting values, so the next sign-up starts empty.
        schoolCode = "";
        schemeName = "";
        schemeId = 0;
        userName = "";
        payCode = 1;
        voucherid=0;
        coupon=0;
        price=0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code. None of the constants is 0, so a
        // cancelled child (RESULT_CANCELED is 0) matches no branch and its possibly null data is
        // never read.
        if (resultCode == SCHOOL_CODE) {
            String name = data
                    .getStringExtra("name");
            String id = data.getStringExtra("id");
            schoolCode = id;
            textViewSchool.setText(name);
        } else if (resultCode == SCHEME_CODE) {
            // Picking a scheme also sets the price, which falls back to 0 when the extra is
            // missing.
            schemeName = data.getStringExtra("name");
            schemeId = data.getIntExtra("id", 0);
            price = data.getDoubleExtra("price", 0);
            textViewScheme.setText(schemeName);
            // The amount is shown only for payCode 1, and only when the coupon does not exceed the
            // price; otherwise the old text stays. For example, price 2980.0 with coupon 0 shows
            // ¥2980.0. Other pay modes blank the amount.
            if(payCode == 1){
                if(price - coupon >= 0){
                    BigDecimal couponBigDecimal = new BigDecimal(Double.toString(coupon));
                    BigDecimal priceBigDecimal = new BigDecimal(Double.toString(price));
                    double priceLess = priceBigDecimal.subtract(couponBigDecimal).doubleValue();
                    textViewPayAccount.setText("\u00a5" + (priceLess));
                }
            }else{
                textViewPayAccount.setText("");
            }
        } else if (resultCode == INFO_CODE) {
            userName = data.getStringExtra("name");
            userIdNo = data.getStringExtra("id");
            userPhone = data.getStringExtra("phone");
            sexCode = data.getStringExtra("sex");
            userAdd = data.getStringExtra("add");
            // Only a marker's visibility changes; the entered details are not displayed on this
            // form.
            textViewUser.setVisibility(View.VISIBLE);
        } else if (resultCode == PAY_CODE) {
            payWay = data.getStringExtra("payWay");
            // Falls back to -1 when the extra is missing, and -1 matches neither submit branch.
            payCode = data.getIntExtra("payCode", -1);
            textViewPayWay.setText(payWay);
            if(payCode==1){
                if(price - coupon >= 0){
                    BigDecimal couponBigDecimal = new BigDecimal(Double.toString(coupon));
                    BigDecimal priceBigDecimal = new BigDecimal(Double.toString(price));
                    double priceLess = priceBigDecimal.subtract(couponBigDecimal).doubleValue();
                    textViewPayAccount.setText("\u00a5" + (priceLess));
                }
            }else{
                textViewPayAccount.setText("");
            }
        } else if (resultCode == COUPON) {
            // Read as an int and widened to double, so a coupon of 50 displays as 50.0元. Unlike
            // the scheme and pay-way branches, this one ignores payCode. It updates the amount
            // only once a scheme has set a positive price: 2980.0 minus 50 shows ¥2930.0.
            coupon = data.getIntExtra("coupon", 0);
            voucherid = data.getLongExtra("couponId",0);
            textViewCoupon.setText(coupon+"元");
            BigDecimal couponBigDecimal = new BigDecimal(Double.toString(coupon));
            BigDecimal priceBigDecimal = new BigDecimal(Double.toString(price));
            double priceLess = priceBigDecimal.subtract(couponBigDecimal).doubleValue();
            if (price - coupon >= 0 && price > 0){
                textViewPayAccount.setText("\u00a5" + (priceLess));
            }

        }

    }
}
