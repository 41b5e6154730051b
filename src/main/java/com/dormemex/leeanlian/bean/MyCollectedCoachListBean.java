/*
 * Result holder carrying a list of BECoachUser entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BECoachUser;

import java.util.ArrayList;

public class MyCollectedCoachListBean extends ResultBean {
    public ArrayList<BECoachUser> list = new ArrayList<>();
}
