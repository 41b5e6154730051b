/*
 * Shared constants: preference keys for guide pages, coach login, subject filter, login and user
 * data, plus the identity codes, storage folder, server root, app ID and order status labels.
 */
package com.dormemex.leeanlian;

public interface BEConstants {
	
	//新版本引导页面
	public final String NEW_VERSION_GUIDE = "newVersionGuide";
	//导航页面
	public final String ACTIVITY_GUIDE = "guideActivity";
	//是否登录为教练
	public final String IS_COACH = "isCoach";
	//科目筛选
	public final String SUBJECT_FILTER = "subjectFilter";
	
	/* 存储用户身份 */
	public static final int USER_STUDENT = 0;//用户为学员
	public static final int USER_COACH = 1;//用户为教练

	/* 存储目录 */
	public static final String FOLDER = "/leeanlian/";

	/* 保存用户登录信息 */
	public static final String	SAVE_NAME_USERNAME = "userName";
	public static final String	SAVE_NAME_PASSWORD = "password";
	public static final String	SAVE_NAME_AUTOLOGIN = "autoLogin";
	/*保存用户信息*/
	public static final String	SAVE_USER_INFO = "userInfo";
	/* 请求服务器的根地址：默认正式服务器，系统属性 leeanlian.server 可指向其它服务器（本机运行与测试） */
	public static final String ADDRESS_HEADER = System.getProperty("leeanlian.server", "http://203.0.113.10:8099/Lealproject/");

	/* 微信开放平台应用ID */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/* 订单状态，下标为订单状态码 */
	public static final String[] ORDER_STATUS_ARRAY = {"待付款", "已付款", "已超期", "已取消", "退款中", "已退款", "爽单", "已提现", "已完成"};

}
