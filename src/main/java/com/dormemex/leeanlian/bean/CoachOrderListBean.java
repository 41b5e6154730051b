/*
 * Result holder carrying a list of BEOrder entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEOrder;

import java.util.ArrayList;

public class CoachOrderListBean extends ResultBean {
    public ArrayList<BEOrder> list = new ArrayList<>();
}
