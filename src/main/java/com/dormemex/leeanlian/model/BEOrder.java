/*
 * Order record whose status codes are the constants 1 to 7 and 9, with text fields defaulting to
 * empty; status starts at -1, which matches none of them. getStatusString turns status into a
 * label taken from BEConstants.ORDER_STATUS_ARRAY, and gives an empty string for any code the
 * array does not cover.
 */
package com.dormemex.leeanlian.model;

import com.dormemex.leeanlian.BEConstants;

/**
 * @description:订单对象
 */
public class BEOrder {
    public static final int WAIT_PAY_STATUS = 1;
    public static final int ALREADY_PAY = 2;
    public static final int TIME_OUT_STATUS = 3;
    public static final int CANCEL_STATUS = 4;
    public static final int BACK_MONEY = 5;
    public static final int BACK_MONEY_SUCCESS = 6;
    public static final int SHUANG = 7;
    public static final int FINISH_STATUS = 9;
    /**
     * id : string
     * studentName : string
     * status : 0
     */
    public String id = "";
    public String coachName = "";
    public String schoolName = "";
    public String studentName = "";
    public String time = "";//XX:XX~XX:XX
    public String date = "";//YYYY-MM-DD
    public String period = "";
    public String carType = "";
    public String address = "";
    public String comment = "";//备注
    public int status = -1;

    public int subject = 2;//科目
    public String coachId = "1";
    public String schoolId = "10";
    public String orderTime = ""; //下单时间
    public String beginstudy;//开学日期
    public String endstudy;//结业日期
    public double money;//金额
    public boolean isEvaluateCoach;//是否已评价教练
    public boolean isEvaluateSchool;//是否已评价学校
    public String phoneNum;//联系电话
    public String userNickname;//用户昵称
    public int coachpjif = 0;
    public int schoolpjif = 0;


    /**
     * Treats status as a 1-based index: status 2 reads ORDER_STATUS_ARRAY[1], while the default
     * -1, a 0, or a value above the array length skips the lookup and returns the empty string, so
     * no index exception is thrown. Status 9 yields a label only if the array holds at least nine
     * entries.
     */
    public String getStatusString() {
        String str = "";
        // status is 1-based
        if ((status >= 1)
                && (status <= BEConstants.ORDER_STATUS_ARRAY.length)) {
            str = BEConstants.ORDER_STATUS_ARRAY[status - 1];
        }
        return str;
    }
}
