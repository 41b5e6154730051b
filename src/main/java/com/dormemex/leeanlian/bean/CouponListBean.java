/*
 * Result holder carrying a list of CouponItem entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.CouponItem;

import java.util.ArrayList;

public class CouponListBean extends ResultBean {
    public ArrayList<CouponItem> list = new ArrayList<>();
}
