/*
 * School user that extends BEUser with contact, rating and coordinate fields, and marks its type
 * as a school in the constructor.
 */
package com.dormemex.leeanlian.model;

import java.io.Serializable;

/**
 * @description:驾校对象类
 */
public class BESchoolUser extends BEUser implements Serializable {
    public String address = "";
    public String phone = "";
    public String intro = "";//驾校简介
    public String remark = "";//备注
    public double rate;//评价
    public double serverAssess;//服务评分
    public double assess;//质量评分
    public int isCollect;//是否收藏
    public double latitude;//纬度
    public double longitude;//经度

    /**
     * Sets type after super(), so every BESchoolUser reports SCHOOL_TYPE 1 instead of BEUser's
     * default of 0.
     */
    public BESchoolUser() {
        super();
        type = BEUser.SCHOOL_TYPE;
    }

}
