/*
 * Result holder whose orderId string defaults to empty rather than null.
 */
package com.dormemex.leeanlian.bean;

public class BookingExecBean extends ResultBean {
    /**
     * orderId : string
     */

    public String orderId = "";

}
