/*
 * Result holder with a list of BEOrder entries plus integer totalNum and totalMoney, both zero by
 * default.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEOrder;

import java.util.ArrayList;

public class StudentOrderListBean extends ResultBean {
    public ArrayList<BEOrder> list = new ArrayList<>();
    public int totalNum;
    public int totalMoney;
}
