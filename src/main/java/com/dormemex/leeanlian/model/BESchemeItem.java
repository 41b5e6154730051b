package com.dormemex.leeanlian.model;

import java.io.Serializable;

public class BESchemeItem implements Serializable {

    /**
     * package_name : VIP 钻石套餐
     * if_insurance : 0
     * synopsis : 自动档轿车 含3年两次理赔 适合 宝马 奥迪 沃尔沃 奔驰等4S车主
     * if_makeup_exam : 0
     * operation_times : 0
     * if_car_model : 0
     * if_mock_examination : 0
     * schoolid : 0
     * other_services :
     * if_examination : 0
     * if_examination_room : 0
     * price : 0.0
     * if_physical : 1
     * id : 0
     * isSelect : false
     */

    public String package_name;
    /**
     * if_car_model is a String while the other if_ flags are ints.
     */
    public String if_car_model;
    public String synopsis;
    public String other_services;
    public double price;
    public int id;
    public int if_insurance;
    public int if_makeup_exam;
    /**
     * operation_times is a long, unlike the int fields around it.
     */
    public long operation_times;
    public int if_mock_examination;
    public int schoolid;
    public int if_examination;
    public int if_examination_room;
    public int if_physical;

    /**
     * isSelect defaults to false. It is not transient, so Java serialization writes it with the
     * item.
     */
    public boolean isSelect = false;
}
