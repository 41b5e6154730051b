/*
 * Lets a student book time slots with the selected coach. Up to seven date tabs come from
 * TimeUtil, and the slot grid for the chosen date comes from the server. A tab click or resume
 * runs getUsablePeriod, whose reply rebuilds the tabs and a fresh grid adapter in
 * initParamContent. On submit, the picked grid positions are checked and turned into period
 * numbers, and getBookingCar posts them with the computed price. A successful booking stores the
 * first returned order on app.order and opens the order screen. Coach, user and school are all
 * read from app, so they must be set before this screen opens.
 */
package com.dormemex.leeanlian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.PeriodGridViewAdapter;
import com.dormemex.leeanlian.bean.BookingParamBean;
import com.dormemex.leeanlian.bean.StudentOrderListBean;
import com.dormemex.leeanlian.model.BEDateParam;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class BookingExecActivity extends SuperActivity implements AdapterView.OnItemClickListener{

    private GridView bookingGridView;
    private GridView bookingGridViewAfternoon;
    private Button makeOrderNowButton;
    /**
     * Last parsed booking reply; OrderSubmitSuccess reads the first order from it.
     */
    private StudentOrderListBean listBean;

    /**
     * Date whose slots were last requested. It stays null until getUsablePeriod first falls back
     * to the first tab, and it is passed to the parser to tie each reply to a date.
     */
    private BEDateParam dateParam;

    private ArrayList<BEDateParam> dateParamsList = new ArrayList<BEDateParam>();

    private LinearLayout[] layoutDate;
    private TextView[] textViewDate;
    private TextView[] textViewWeek;

    private PeriodGridViewAdapter adapter;
    /**
     * Selected tab, used as an index into both dateParamsList and the tab view arrays, so it must
     * stay below seven.
     */
    private int dateIndex = 0;

    /**
     * Starts empty and is replaced by each slot reply; initDateData builds the grid from its
     * dateParam.periodList.
     */
    private BookingParamBean bookingParamBean = new BookingParamBean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_exec);

        initUI();
        // Requests slots for the first date; on a first start onResume sends the same request
        // again, and each reply rebuilds the grid.
        getUsablePeriod();
    }

    private void initUI() {
        initTitleBack();
        setTitleText(R.string.bookingExec);
        initButton();
        initGridView();
        initParamContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUsablePeriod();
    }

    private void initButton() {
        makeOrderNowButton = (Button) findViewById(R.id.makeordernow_button);
        makeOrderNowButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initGridView() {
        int layoutId[] = {R.id.layoutDate0, R.id.layoutDate1, R.id.layoutDate2, R.id.layoutDate3, R.id.layoutDate4, R.id.layoutDate5, R.id.layoutDate6};
        int textDateViewId[] = {R.id.textViewDate0, R.id.textViewDate1, R.id.textViewDate2, R.id.textViewDate3, R.id.textViewDate4, R.id.textViewDate5, R.id.textViewDate6};
        int textWeekViewId[] = {R.id.textViewWeek0, R.id.textViewWeek1, R.id.textViewWeek2, R.id.textViewWeek3, R.id.textViewWeek4, R.id.textViewWeek5, R.id.textViewWeek6};
        layoutDate = new LinearLayout[layoutId.length];
        textViewDate = new TextView[textDateViewId.length];
        textViewWeek = new TextView[textWeekViewId.length];
        for (int i = 0; i < layoutId.length; i++) {
            layoutDate[i] = (LinearLayout) findViewById(layoutId[i]);
            // Tabs stay hidden until initParamContent finds a date for them, so surplus tabs never
            // show.
            layoutDate[i].setVisibility(View.GONE);
            layoutDate[i].setOnClickListener(this);
            textViewDate[i] = (TextView) findViewById(textDateViewId[i]);
            textViewWeek[i] = (TextView) findViewById(textWeekViewId[i]);
        }

        bookingGridView = (GridView) findViewById(R.id.bookingGridView);
        bookingGridView.setSelector(android.R.color.transparent);
        bookingGridView.setOnItemClickListener(this);
    }

    private void initParamContent() {
        // The list is regenerated on every call, so each slot reply also refreshes the dates
        // shown.
        dateParamsList = TimeUtil.getBookingDataParam();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("M月d号");

        String[] weekArray = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            // The layout has seven tabs, so the tab array length is the real bound here. A parse
            // failure ends the loop without a message, leaving the later tabs as they were.
            for (int i = 0; i < 10 && i < layoutDate.length; i++) {
                BEDateParam param = dateParamsList.get(i);
                String data = param.date;

                layoutDate[i].setVisibility(View.VISIBLE);

                Date d = sdf.parse(data);

                textViewDate[i].setText(sdf1.format(d));

                Calendar c = Calendar.getInstance();
                c.setTime(d);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes
                // weekArray; Sunday gives index 0.
                int week = c.get(Calendar.DAY_OF_WEEK);
                textViewWeek[i].setText(weekArray[week - 1]);
            }
        } catch (Exception e) {
        }

        // This runs even after a parse failure, so the highlight and grid are still rebuilt.
        initDateData();
    }

    private void initDateData() {
        for (int i = 0; i < dateParamsList.size() && i < layoutDate.length; i++) {
            textViewDate[i].setTextColor(res.getColor(R.color.textColor));
            textViewWeek[i].setTextColor(res.getColor(R.color.textColor));
        }
        // Every shown tab is reset first, so only the selected tab keeps the highlight color.
        textViewDate[dateIndex].setTextColor(res.getColor(R.color.bookingExecPeriodSelect));
        textViewWeek[dateIndex].setTextColor(res.getColor(R.color.bookingExecPeriodSelect));

        // A new adapter is made on each rebuild, so any slots picked before a reply are cleared.
        adapter = new PeriodGridViewAdapter(this, bookingParamBean.dateParam.periodList);
        bookingGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == makeOrderNowButton) {
            submit();
            return;
        } else if (layoutDate != null) {
            for (int i = 0; i < layoutDate.length; i++) {
                if (arg0 == layoutDate[i]) {
                    dateIndex = i;
                    dateParam = dateParamsList.get(dateIndex);
                    Log.i("日期切换", dateParam.date);
                    getUsablePeriod();
                    return;
                }
            }
        }

    }

    /**
     * 检查所选时段：最多6个时段且必须连续，
     * 同时包含上午和下午时段时提示12:00-13:00教练员休息
     */
    private void submit() {
        // A missing adapter or an empty selection stops here, so array[0] below always exists.
        if (adapter == null || adapter.selectIndexs.size() == 0) {
            showToast("请选择时段");
            return;
        }
        Log.i("预约的时间段", adapter.selectIndexs.toString());
        if (adapter.selectIndexs.size() > 1) {
            // This only warns: a selection spanning both halves goes on to the later checks. For
            // example, positions 7 and 8 are adjacent and pass.
            if (isContainMorningTime(adapter.selectIndexs) && isContainAfternoon(adapter.selectIndexs)) {
                showToast("12:00-13:00教练员休息！");
            }
            // Six positions make the three hours named in the message, so each position stands for
            // half an hour.
            if (adapter.selectIndexs.size() > 6) {
                showToast("学员每天最多可预约3个小时！");
                return;
            }

            if (!isSerialNumber(adapter.selectIndexs)) {
                showToast("只能选择连续的时间段！");
                return;
            }

        }

        // The date comes from the tab index rather than dateParam; onClick sets both together.
        String date = dateParamsList.get(dateIndex).date;
        ArrayList<Integer> periods = adapter.getSelectIndexs();
        //ArrayList转int[]
        int[] array = new int[periods.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = periods.get(i);
        }

        // Sorting makes the period string ascending whatever order the slots were tapped in.
        array = bubbleSort(array);

        StringBuffer buffer = new StringBuffer();
        // 上午位置0-7为时段1-8，下午位置8-17为时段11-20
        int firstPeriod = array[0] < 8 ? array[0] + 1 : array[0] + 3;
        buffer.append(firstPeriod);

        // A single slot skips the loop and sends just one number.
        if (periods.size() > 1) {
            for (int i = 1; i < periods.size(); i++) {
                int period = array[i] < 8 ? array[i] + 1 : array[i] + 3;
                buffer.append("," + period);
            }
        }

        String periodStr = buffer.toString();

        getBookingCar(date, periodStr);

    }

    /**
     * Sorts ascending in place; the returned array is the same object that was passed in.
     */
    public int[] bubbleSort(int[] array) {
        for (int i = 0; i < array.length; i++) {
            for (int j = 0; j < array.length - i - 1; j++) {
                if (array[j] > array[j + 1]) {
                    int temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
        return array;
    }

    /**
     * Returns true as soon as any position is 7 or lower.
     */
    private boolean isContainMorningTime(ArrayList<Integer> timeList) {
        boolean b = false;
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i) <= 7) {//上午时间段0~7
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Returns true when any position falls in 8 to 17; positions of 18 or more count as neither
     * half.
     */
    private boolean isContainAfternoon(ArrayList<Integer> timeList) {
        boolean b = false;
        for (int i = 0; i < timeList.size(); i++) {
            if ((timeList.get(i) > 7) && (timeList.get(i) < 18))//下午时间段8~17
            {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Example: positions 3, 4 and 5 have lowest 3 and size 3, and their largest gap is 2, so they
     * pass. Positions 3 and 5 have gap 2 against size 2, so they fail.
     */
    private boolean isSerialNumber(ArrayList<Integer> timeList) {
        boolean b = true;
        // Distinct positions are consecutive only when none lies size or more above the lowest.
        int lowest = Collections.min(timeList);
        for (int i = 0; i < timeList.size(); i++) {
            int value = timeList.get(i);
            if (value - lowest >= timeList.size()) {
                b = false;
                break;
            }
        }
        return b;
    }

    private void getBookingCar(String date, String period) {
        //计算所需付款总金额
        double money = 0.0;
        // Subject filter stored in preferences; when it is absent or empty, subject 2 is used.
        String subject = SPUtils.readString(this, BEConstants.SUBJECT_FILTER);
        if (subject == "" || subject == null || subject.length() == 0) {
            subject = "2";
        }
        if (subject.equals("2") ) {
            // Each position costs half the hourly price. For example, price2w 100 with four
            // positions gives 200.0. Any subject other than 2 or 3 leaves the sum at 0.
            money = app.coach.price2w * 0.5 * adapter.getSelectIndexs().size();
            Log.i("money=", money + "");
        } else if (subject.equals("3")) {
            money = app.coach.price3w * 0.5 * adapter.getSelectIndexs().size();
        }
        OkHttpClientManager.Param param[] = {new OkHttpClientManager.Param("square", period),
                new OkHttpClientManager.Param("studentid", app.user.id),
                new OkHttpClientManager.Param("coachid", app.coach.id),
                new OkHttpClientManager.Param("schoolid", app.school.id),//用户所选学校编号
                new OkHttpClientManager.Param("reservedate", date),
                new OkHttpClientManager.Param("subjectt", subject),
                new OkHttpClientManager.Param("summoney", String.valueOf(money)),
        };

        // The reply arrives in doResponse as BOOKING_CAR; nothing more happens here.
        netThread = new WebServicesThread(RequestCommand.BOOKING_CAR, RequestMethodName.BOOKING_CAR, param, this, RequestCommand.typePost);
    }


    private void getUsablePeriod() {
        if (dateParam == null) {
            // The first call falls back to the first tab's date; after that, onClick sets it.
            dateParam = dateParamsList.get(0);
        }
        Log.i("要读取时间段的日期是：", dateParam.date);
        OkHttpClientManager.Param param[] = {new OkHttpClientManager.Param("reservedate", dateParam.date),
                new OkHttpClientManager.Param("coachid", app.coach.id),
        };

        // The reply arrives as GET_BOOKING_PARAM and rebuilds the tabs and grid.
        netThread = new WebServicesThread(RequestCommand.GET_BOOKING_PARAM, RequestMethodName.GET_BOOKING_PARAM, param, this, RequestCommand.typePost);
    }


    public void displayUpdateConfirm() {

        // OK opens the order content screen and closes this one; cancel only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.app_name))//设置对话框的标题
                .setMessage(R.string.orderPayMessage)//设置对话框显示的内容
                .setIcon(R.drawable.userhead)
                .setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //确定按钮的监听事件
                        changeActivity(StudentOrderContentActivity.class);
                        finish();
                    }
                })
                .setNegativeButton(res.getString(R.string.cancel), null)
                .create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == bookingGridView) {
            // The adapter keeps the picked positions in selectIndexs, which submit reads.
            adapter.setSelectIndex(position);
        }
    }

    @Override
    public void doResponse(byte method, String responseJson) {
        super.doResponse(method, responseJson);
        switch (method) {
            case RequestCommand.BOOKING_CAR:
                try {
                    // Any exception in parsing or handling is swallowed, so a bad reply leaves the
                    // screen unchanged and shows no message.
                    listBean = Response.parseStudentOrderList(responseJson);
                    if (listBean.result) {
                        //预约成功后跳转到订单页面
                        OrderSubmitSuccess();
                    }
                } catch (Exception e) {
                }
                break;
            case RequestCommand.GET_BOOKING_PARAM:
                try {
                    // Parsed against the current dateParam; if anything throws, the rebuild is
                    // skipped without a message.
                    bookingParamBean = Response.parseBookingParam(responseJson, dateParam);

                    getBookingParamSuccess();
                } catch (Exception e) {
                }
                break;
        }
    }

    private void getBookingParamSuccess() {
        initParamContent();
    }

    private void OrderSubmitSuccess() {
        // Only the first order in the reply is kept; the order screen reads it from app.order.
        app.order = listBean.list.get(0);
        showToast("请在15分钟内付款！");
        changeActivity(StudentOrderContentActivity.class);
    }


}
