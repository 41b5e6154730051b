/*
 * Bookable time slot: status is compared against NO_STATUS 0 or YES_STATUS 1, with booked and
 * bookable counts kept alongside it.
 */
package com.dormemex.leeanlian.model;

/**
 * @description:时间点和可预约等信息
 */
public class BEPeriodParam {
    public static final int NO_STATUS = 0;
    public static final int YES_STATUS = 1;
    public String startTime = "";
    public int status;
    public int hasBookingNum;
    public int canBookingNum;
}
