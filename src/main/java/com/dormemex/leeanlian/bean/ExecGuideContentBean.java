/*
 * Result holder for one text content string, empty rather than null by default.
 */
package com.dormemex.leeanlian.bean;

public class ExecGuideContentBean extends ResultBean {
    /**
     * content : string
     */

    public String content = "";

}
