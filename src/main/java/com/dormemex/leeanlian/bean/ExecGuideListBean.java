/*
 * Result holder carrying a list of BEGuide entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEGuide;

import java.util.ArrayList;

public class ExecGuideListBean extends ResultBean {

    public ArrayList<BEGuide> list = new ArrayList<>();
}
