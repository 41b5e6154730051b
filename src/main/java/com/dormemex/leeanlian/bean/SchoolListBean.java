/*
 * Result holder carrying a list of BESchoolUser entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BESchoolUser;

import java.util.ArrayList;

public class SchoolListBean extends ResultBean {
    public ArrayList<BESchoolUser> list = new ArrayList<>();
}
