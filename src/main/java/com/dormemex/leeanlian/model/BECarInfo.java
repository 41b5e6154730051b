package com.dormemex.leeanlian.model;

/**
 * @description:车辆信息对象
 */
public class BECarInfo {
    /**
     * carType : string
     * schoolName : string
     * priceInOwnSchoolExam : 0
     * priceInOwnSchool : 0
     * priceInOutSchoolExam : 0
     * priceInOutSchool : 0
     * carState : 0
     * id : 0
     */

    public String carType;
    /**
     * carType and schoolName have no default and stay null. The four prices default to 0.0.
     */
    public String schoolName;
    public double priceInOwnSchoolExam;
    public double priceInOwnSchool;
    public double priceInOutSchoolExam;
    public double priceInOutSchool;
    public int carState;
    public int id;

}
