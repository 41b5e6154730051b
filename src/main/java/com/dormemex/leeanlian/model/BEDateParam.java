/*
 * Date entry holding a date string, a state flag that defaults to false, and its BEPeriodParam
 * slots in an initially empty list.
 */
package com.dormemex.leeanlian.model;

import java.util.ArrayList;

/**
 * @description:日期对象
 */
public class BEDateParam {
    public String date = "";
    public boolean state = false;
    public ArrayList<BEPeriodParam> periodList = new ArrayList<>();
}
