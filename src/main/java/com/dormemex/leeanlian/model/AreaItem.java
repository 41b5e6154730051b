package com.dormemex.leeanlian.model;

import java.io.Serializable;

public class AreaItem implements Serializable {
    /**
     * areaid : sss
     * area : 夏县
     * id : 758
     * father : 運城
     */
    public String areaid = "";
    public String area = "";
    /**
     * areaid is a String while id is an int, so keep both types when mapping.
     */
    public int id;
    public String father = "";

}
