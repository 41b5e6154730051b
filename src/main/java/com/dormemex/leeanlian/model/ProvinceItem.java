/*
 * Province entry with a string provinceID and an int id; the strings default to empty.
 */
package com.dormemex.leeanlian.model;

import java.io.Serializable;

public class ProvinceItem implements Serializable {

    /**
     * provinceID : 130000
     * province : 河北省
     * id : 63
     */

    public String provinceID = "";
    public String province = "";
    public int id;

}
