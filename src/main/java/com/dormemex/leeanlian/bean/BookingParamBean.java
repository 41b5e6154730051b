/*
 * Result holder wrapping one BEDateParam, created eagerly so it is never initially null.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEDateParam;

public class BookingParamBean extends ResultBean {
    public BEDateParam dateParam = new BEDateParam();
}
