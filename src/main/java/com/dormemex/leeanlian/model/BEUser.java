/*
 * Base user record extended by the student, school and coach classes. The type field holds
 * STUDENT_TYPE 0, SCHOOL_TYPE 1 or COACH_TYPE 2; the school and coach subclasses set it in their
 * constructors, while a plain BEUser keeps 0. The fields below the student-use marker are
 * inherited by every subclass as well.
 */
package com.dormemex.leeanlian.model;

import android.graphics.Bitmap;

/**
 * @description:用户抽象类
 */
public class BEUser {
    public static final int STUDENT_TYPE = 0;
    public static final int SCHOOL_TYPE = 1;
    public static final int COACH_TYPE = 2;
    public String id = "";
    public String userName = "";
    public String password = "";
    public String name = "";
    public String nickName;
    public int type;
    public String sign;//个性签名
    public String headerUrl = "";//头像url地址
    public Bitmap bitmapHeader;//头像

    /*--------------------学员类使用-------------------*/
    public double money = 0;
    public int sex;//性别
    public String cardNo;//学车证,学员用
    public double subjectTwoStudy;//科目二学习时长
    public double subjectThreeStudy;//科目三学习时长
    public String schoolName;
    public String schoolId;
    public String companyName;//公司
    public int state;//状态

    public BEUser() {

    }

    /**
     * Stores only the credentials; type stays at 0, the student value.
     */
    public BEUser(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
