/*
 * Result holder carrying a list of AreaItem entries, starting empty rather than null.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.AreaItem;

import java.util.ArrayList;

public class AreaBean extends ResultBean {
    public ArrayList<AreaItem> areaItems = new ArrayList<>();
}
