/*
 * Result holder whose updateUrl string defaults to empty rather than null.
 */
package com.dormemex.leeanlian.bean;

public class UpdateBean extends ResultBean {
    /**
     * updateUrl : string
     */

    public String updateUrl = "";

}
