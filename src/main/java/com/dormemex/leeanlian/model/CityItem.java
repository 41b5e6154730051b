package com.dormemex.leeanlian.model;

import java.io.Serializable;

public class CityItem implements Serializable {

    /**
     * cityid : 401
     * city : 市辖区
     * id : 402
     * father : 太原
     */

    public String cityid = "";
    /**
     * cityid is a String while id is an int, so keep both types when mapping.
     */
    public String city = "";
    public int id;
    public String father = "";

}
