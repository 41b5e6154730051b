/*
 * Result holder carrying a list of CityItem entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.CityItem;

import java.util.ArrayList;

public class CityBean extends ResultBean {
    public ArrayList<CityItem> cityItems = new ArrayList<>();
}
