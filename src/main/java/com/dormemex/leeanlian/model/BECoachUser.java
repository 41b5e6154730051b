package com.dormemex.leeanlian.model;

/**
 * @description:教练用户类
 */
public class BECoachUser extends BEUser {
    public String teachYearStr = "";//教龄
    public String teachFeature = "";//教学特色
    public String starLevel = "";//星星等级
    public double rate;//评价总分
    public double price2n;//二宿练车价
    public double price3n;//三宿练车价
    public double price2w;//二外练车价
    public double price3w;//三外练车价
    /**
     * schoolName, sex and headerUrl hide the BEUser fields of the same name. A BEUser-typed
     * reference reads the parent's copies, not these.
     */
    public String schoolName = "";//训练场地
    public String comment = "";//评价
    public String teachCourse = "";//教学科目
    public int sex;//性别
    public String phone = "";//电话
    public String headerUrl = "";
    public String carType;//车辆类型
    public int leftTimes;
    public int isCollect;//是否收藏
    public String remark;//简介

    public double wallet;//钱包金额

    public int serviceTimes;//服务次数

    public String carID;//主教车ID

    /**
     * Sets type to COACH_TYPE after BEUser() runs, overriding the default 0.
     */
    public BECoachUser() {
        super();
        type = BEUser.COACH_TYPE;
    }

}
