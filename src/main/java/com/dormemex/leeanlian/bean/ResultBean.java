/*
 * Base result fields; msg starts as a fixed error text, kept unless overwritten.
 */
package com.dormemex.leeanlian.bean;

public class ResultBean {
    public boolean result;
    public String msg = "数据错误";
    public int back;
}
