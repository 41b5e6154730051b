/*
 * Holds process-wide app state. onCreate saves the instance for getInstance and starts the push
 * and map SDKs. Static fields carry screen size, density, location, address data and one shared
 * image loader. Instance fields carry the coach, logged-in user, chosen school, current order,
 * voucher and school list, which screens set and read.
 */
package com.dormemex.leeanlian;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.model.BEUser;
import com.dormemex.leeanlian.utils.AsyncImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class BEApplication extends Application {

    /* 应用实例对象 */
    private static BEApplication app;

    /* 屏幕宽度 */
    public static int width = 480;
    /* 屏幕高度 */
    public static int height = 800;
    /* 屏幕像素密度 */
    public static double dx = 1;
    /* 图片加载器 */
    public static AsyncImageLoader loader = new AsyncImageLoader();

    /**
     * Starts as the student identity; BEConstants.USER_COACH is the other value this can take.
     */
    public static int userType = BEConstants.USER_STUDENT;

    /* 地址信息 */
    public static JSONObject addressObj = new JSONObject();

    /* 用户位置坐标 */
    public static double longitude = 0;
    public static double latitude = 0;

    /**
     * 教练信息
     */
    public BECoachUser coach;
    /**
     * 学员账号登陆后的用户信息
     */
    public BEUser user;
    /**
     * 用户所选学校信息
     */
    public BESchoolUser school;

    /**
     * 用户的订单
     */
    public BEOrder order;

    /**
     * 代金券
     */
    public double voucher;

    /**
     * 学校列表
     */
    public ArrayList<BESchoolUser> schoolList = new ArrayList<BESchoolUser>();


    /**
     * Returns the instance saved in onCreate, so it returns null until onCreate has run.
     */
    public static BEApplication getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Push debug logging is switched on before init, so it already applies while the SDK
        // initializes.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //初始化百度地图SDK
        SDKInitializer.initialize(this);

    }

}
