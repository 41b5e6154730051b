/*
 * Coupon entry that keeps money as a string and its validity bounds as begin and end strings;
 * isChecked starts false.
 */
package com.dormemex.leeanlian.model;

import java.io.Serializable;

public class CouponItem implements Serializable {
    public long id;
    public String begintime = "";
    public String endtime = "";
    public String money = "";
    public String applicable_scope;
    public long studentid;
    public int state;
    public int applicable_scope_state;
    public boolean isChecked = false;

}
