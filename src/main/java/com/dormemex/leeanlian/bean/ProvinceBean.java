/*
 * Result holder carrying a list of ProvinceItem entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.ProvinceItem;

import java.util.ArrayList;

public class ProvinceBean extends ResultBean {
    public ArrayList<ProvinceItem> provinceItems = new ArrayList<>();
}
