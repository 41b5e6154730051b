/*
 * Shows the order held in app.order and the actions its status allows. initButton binds the
 * buttons and shows or hides each one by status, and initContent writes the order fields. Both run
 * on every resume and again after a successful status change. Cancel and refund clicks store the
 * target status in newStatus and send BOOKING_STATUS_MODIFY. A reply of 1 writes newStatus into
 * app.order.status and redraws, and 0 shows a failure toast. The other buttons open the payment or
 * evaluation screens, which read the shared app.order.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.text.SimpleDateFormat;

/**
 * <p/>
 * 订单详情页面
 */
public class StudentOrderContentActivity extends SuperActivity {
    private TextView orderIdTextView;
    private TextView orderTimeTextView;
    private TextView coachNameTextView;
    private TextView schoolNameTextView;
    private TextView bookingDateTextView;
    private TextView bookingPeriodTextView;
    private TextView bookingCarTypeTextView;
    private TextView payMoneyTextView;
    private TextView orderStatusTextView;
    private TextView schoolAdressTextView;

    private Button payMoneyButton;
    private Button orderCancelButton;
    private Button evaluateSchoolButton;
    private Button evaluateCoachButton;
    private Button backMoneyButton;

    private TextView textViewMoneyInfo;

    /**
     * Target status of the pending change; the success handler copies it into the order, so it
     * must still hold the clicked value when the reply arrives.
     */
    private int newStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_order_content);
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("订单详情");
        initButton();
        initContent();
    }

    private void initButton() {
        payMoneyButton = (Button) findViewById(R.id.buttonPayMoney);
        // Registering this as the listener relies on SuperActivity providing the click-listener
        // interface, since onClick here is an override.
        payMoneyButton.setOnClickListener(this);

        orderCancelButton = (Button) findViewById(R.id.buttonCancelOrder);
        orderCancelButton.setOnClickListener(this);

        evaluateSchoolButton = (Button) findViewById(R.id.buttonEvaluateSchool);
        evaluateSchoolButton.setOnClickListener(this);

        evaluateCoachButton = (Button) findViewById(R.id.buttonEvaluateCoach);
        evaluateCoachButton.setOnClickListener(this);

        backMoneyButton = (Button) findViewById(R.id.orderBackMoney);
        backMoneyButton.setOnClickListener(this);

        textViewMoneyInfo = (TextView) findViewById(R.id.textViewMoneyInfo);

        // Waiting for payment shows pay and cancel; paid shows refund and the money info text;
        // finished shows both evaluate buttons; any other status hides everything. Each case sets
        // every control, so a redraw after a status change leaves no stale button visible.
        switch (app.order.status) {
            case BEOrder.WAIT_PAY_STATUS:
                payMoneyButton.setVisibility(View.VISIBLE);
                orderCancelButton.setVisibility(View.VISIBLE);
                evaluateSchoolButton.setVisibility(View.GONE);
                evaluateCoachButton.setVisibility(View.GONE);
                textViewMoneyInfo.setVisibility(View.GONE);
                backMoneyButton.setVisibility(View.GONE); // 退款button隐藏
                break;
            case BEOrder.ALREADY_PAY:
                payMoneyButton.setVisibility(View.GONE);
                backMoneyButton.setVisibility(View.VISIBLE);// 退款button显示
                orderCancelButton.setVisibility(View.GONE);  // 取消订单button隐藏
                evaluateSchoolButton.setVisibility(View.GONE);
                evaluateCoachButton.setVisibility(View.GONE);
                textViewMoneyInfo.setVisibility(View.VISIBLE);
                break;
            case BEOrder.FINISH_STATUS:
                payMoneyButton.setVisibility(View.GONE);
                orderCancelButton.setVisibility(View.GONE);
                evaluateSchoolButton.setVisibility(View.VISIBLE);
                evaluateCoachButton.setVisibility(View.VISIBLE);
                textViewMoneyInfo.setVisibility(View.GONE);
                backMoneyButton.setVisibility(View.GONE);
                break;
            default:
                payMoneyButton.setVisibility(View.GONE);
                orderCancelButton.setVisibility(View.GONE);
                evaluateSchoolButton.setVisibility(View.GONE);
                evaluateCoachButton.setVisibility(View.GONE);
                textViewMoneyInfo.setVisibility(View.GONE);
                backMoneyButton.setVisibility(View.GONE);

        }
    }

    /**
     * onCreate (through initUI) and onResume both call this, so it runs twice when the screen
     * first opens.
     */
    private void initContent() {
        orderStatusTextView = (TextView) findViewById(R.id.textViewOrderStatus);
        orderStatusTextView.setText(app.order.getStatusString());

        orderIdTextView = (TextView) findViewById(R.id.textViewOrderNo);
        orderIdTextView.setText(app.order.id);

        coachNameTextView = (TextView) findViewById(R.id.textViewCoachName);
        coachNameTextView.setText(app.order.coachName);

        schoolNameTextView = (TextView) findViewById(R.id.textViewSchoolName);
        schoolNameTextView.setText(app.order.schoolName);

        bookingDateTextView = (TextView) findViewById(R.id.textViewBookingDate);
        bookingDateTextView.setText(app.order.date);

        bookingPeriodTextView = (TextView) findViewById(R.id.textViewBookingPeriod);
        bookingPeriodTextView.setText(app.order.period);

        bookingCarTypeTextView = (TextView) findViewById(R.id.textViewBookingCarType);
        bookingCarTypeTextView.setText(app.order.carType);

        payMoneyTextView = (TextView) findViewById(R.id.textViewPayMoney);
        payMoneyTextView.setText(String.valueOf(app.order.money));

        orderTimeTextView = (TextView) findViewById(R.id.textViewOrderTime);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        // orderTime must be a numeric string of epoch milliseconds; otherwise parseLong throws
        // here. The long is formatted as a day in the device's default time zone.
        long orderTime = Long.parseLong(app.order.orderTime);
        orderTimeTextView.setText(formatter.format(orderTime));

        schoolAdressTextView = (TextView) findViewById(R.id.textViewSchoolAddress);
        schoolAdressTextView.setText(app.order.address);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up changes to app.order made by screens opened from here,
        // such as payment.
        initContent();
        initButton();
    }

    @Override
    public void onClick(View v) {
        if (v == payMoneyButton) {
            // A zero or negative amount blocks the move to the payment screen.
            if (app.order.money > 0) {
                changeActivity(PayMoneyActivity.class);
            } else {
                showToast("订单金额非法");
            }
        } else if (v == orderCancelButton) {
            newStatus = BEOrder.CANCEL_STATUS;
            getBookingStatusModify(newStatus);
        } else if (v == evaluateSchoolButton) {
            changeActivity(EvaluateSchoolActivity.class);
        } else if (v == evaluateCoachButton) {
            changeActivity(EvaluateCoachActivity.class);
        } else if (v == backMoneyButton) {

            newStatus = BEOrder.BACK_MONEY;
            getBookingStatusModify(newStatus);
        }

    }

    /**
     * 更改订单状态
     */
    private void getBookingStatusModify(int status) {
        // Sends the order id, the new status and the student id; voucher is always "0" from this
        // screen.
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("id", app.order.id),
                new OkHttpClientManager.Param("orderstate", String.valueOf(status)),
                new OkHttpClientManager.Param("voucher", "0"),
                new OkHttpClientManager.Param("sid", app.user.id)
        };
        netThread = new WebServicesThread(RequestCommand.BOOKING_STATUS_MODIFY, RequestMethodName.BOOKING_STATUS_MODIFY, param, this, RequestCommand.typePost);
    }

    @Override
    public void doResponse(byte responseCode, String response) {
        super.doResponse(responseCode, response);
        try {
            switch (responseCode) {
                case RequestCommand.BOOKING_STATUS_MODIFY:
                    // "1" means success and "0" means failure; other numbers do nothing, and a
                    // non-numeric reply throws inside parseInt and is swallowed by the empty
                    // catch.
                    if (response != null) {
                        if (Integer.parseInt(response) == 1) {
                            bookingStatusControlSuccess();
                        } else if (Integer.parseInt(response) == 0) {
                            orderStatusControlFailed();
                        }
                    }
                    break;
            }
        } catch (Exception e) {


        }
    }


    private void bookingStatusControlSuccess() {
        // The local order changes only after the server confirms; the redraw then switches the
        // visible buttons to match the new status.
        app.order.status = newStatus;
        initContent();
        initButton();
    }

    private void orderStatusControlFailed() {
        showToast("操作失败！");
    }


}
