/*
 * Result holder carrying a list of BESchemeItem entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BESchemeItem;

import java.util.ArrayList;

public class SchemeListBean extends ResultBean {
    public ArrayList<BESchemeItem> list = new ArrayList<>();
}
