package com.dormemex.leeanlian.model;

/**
 * @description:教练指导对象
 */
public class BEGuide {
    /**
     * id : string
     * title : string
     * content : string
     */

    public String id = "";
    /**
     * All three fields default to an empty string, so none is null unless reassigned.
     */
    public String title = "";
    public String content = "";
}
