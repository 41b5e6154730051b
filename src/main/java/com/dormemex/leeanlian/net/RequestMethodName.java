/*
 * Names the server actions the app can call, as string constants. Each is a relative path that
 * mostly ends in ".action", grouped into student-side, coach-side and online-enrollment entries,
 * and some sit under a directory prefix such as "onlinereg/", "areaquery/" or "cityquery/". Most
 * constant names match a byte code in RequestCommand, so a kind of request can be paired by name
 * with both its command byte and its path. WebServicesThread appends whatever method name it is
 * given directly to a base address with no separator, and none of these values starts with a
 * slash.
 */
package com.dormemex.leeanlian.net;

/**
 * WebServices请求地址
 * 
 * 
 */
public interface RequestMethodName {
    /****************** 学生端 **************************/
	/**
	 * 登录
	 */
    String LOGIN = "userlogin.action";
    /**
     * Coach-side login, the counterpart of LOGIN above; RequestCommand gives the same name the
     * byte 1.
     */
    String COACH_LOGIN = "coachlogin.action";
    /**
     * 注册
     */
    String REG = "register.action";
    /**
     * 获取短信验证码
     */
    String GET_CHECK_CODE = "getCode.action";
    /**
     * 获取短信验证码
     */
    String GET_CHECK_CODECF = "findgetCode.action";
    /**
     * 查询驾校列表
     */
    String SCHOOL_LIST ="mqueryallSchool.action";
    /**
     * 查询教练列表
     */
    String COACH_LIST ="mqueryCoach.action";
    /**
     * 收藏驾校
     */
    String COLLECT_SCHOOL ="collectionschool.action";
    /**
     * 取消收藏驾校
     */
    String COLLECT_SCHOOL_CANCEL ="uncollectionschool.action";
    
    /**
     * 收藏教练
     */
    String COLLECT_COACH ="collectioncoach.action";
    /**
     * 取消收藏教练
     */
    String COLLECT_COACH_CANCEL ="uncollectioncoach.action";
    /**
     * 根据驾校名称获取驾校
     */
    String SEARCH_SCHOOL_FILTER ="mqueryschoolbyname.action";
    /**
     * 查询驾校预约参数
     */
    String GET_BOOKING_PARAM ="querysquare.action";
    /**
     * 预约订车
     */
    String BOOKING_CAR ="maddorder.action";
    /**
     * 当前预约信息
     */
    String STUDENT_ORDER_LIST ="querymyordernow.action";
    /**
     * 预约历史
     */
    String STUDENT_ORDER_HISTORY ="querymyorderBefore.action";
    /**
     * 预约——查看退款
     */
    String BOOKING_BACK_MONEY = "";
    /**
     * 修改预约状态
     */
    String BOOKING_STATUS_MODIFY = "cancelOrder.action";
    /**
     * 评价-教练
     */
    String EVALUATE_COACH = "addcoachassess.action";
    /**
     * 评价-驾校
     */
    String EVALUATE_SCHOOL = "addschoolassess.action";
    /**
     * 查询收藏教练列表
     */
    String MY_COLLECTED_COACH_LIST = "collectioncoachlist.action";
    /**
     * 查询收藏驾校列表
     */
    String MY_COLLECTED_SCHOOL_LIST = "collectionschoollist.action";
    /**
     * 学生修改常用信息
     */
    String MODIFY_STUDENT_USER_INFO = "UpdateEntity";
    
    /**
     * 意见反馈
     */
    String FEEDBACK = "feedback.action";
    /**
     * 车辆列表
     */
    String GET_CARINFO = "getcarschoollist.action";
    /**
     * 教练评价
     */
    String COACH_EVALUATION_LIST = "coachassess.action";
    /**
     * 驾校评价
     */
    String SCHOOL_EVALUATION_LIST = "schoolassess.action";
    
    
    /**************************** 教练端 *****************************/
    /**
     * 教练修改自己的信息
     */
    String MODIFY_COACH_INFO = "modifycoachinfo.action";
    /**
     * 教练查询全部预约
     */
    String COACH_ORDER_LIST = "mqueryorderbycoachid.action";
    /**
     * 教练修改预约状态
     */
    String COACH_MODIFY_ORDER = "setcoachorder.action";
    /**
     * Real-name authentication, listed among the coach-side actions; RequestCommand.REAL_NAME_AUTH
     * carries the same name with byte 85.
     */
    String REAL_NAME_AUTH = "realname.action";
    /**
     * 教练查询预约历史
     */
    String COACH_ORDER_HISTORY = "mqueryorderbycoachidbf.action";
    /**
     * 订单中修改学员头像
     */
    String MODIFY_HEAD_IMAGE = "modifystudentimg.action";
    /**
     * 教练修改头像，需要用户id
     */
    String MODYFI_COACH_HEAD_IMAGE = "modifycoachimg.action";
    /**
     * 教练修改学员基本信息
     */
    String MODIFY_STUDENT_INFO = "modifystudentinfo.action";
    /**
     * 忘记密码
     */
    String FORGET_PASSWORD = "setPassword.action";
    /**
     * 删除预约
     */
    String STUDENT_DELETE_ORDER = "deleteorder.action";
    /**
     * 教练开始训练
     */
    String COACH_ORDER_START = "beginstudy.action";
    /**
     * 教练结束训练
     */
    String COACH_ORDER_END = "endstudy.action";
    
    
    
    /**在线报名**/
	/**
	 * 驾校预约---查询带方案的驾校列表
	 */
	String SCHOOL_LIST_WITH_SCHEME = "onlinereg/schoollistbybm.action";
	
	/**
	 * 根据驾校查询方案列表
	 */
	String SCHEME_LIST_BY_SCHOOL = "onlinereg/querymenutable_schoolid.action";
	/**
	 * 报名 
	 */
	String ADD_ENROLLMENT = "onlinereg/addEnrollment.action";
	/**
	 * 依次获得省份，城市，区域 
	 */
	String PROVINCE_LIST = "areaquery/queryProvince.action";
	/**
	 * Second step of the province, city and area sequence described above, under the same
	 * "areaquery/" directory as the province list.
	 */
	String CITY_LIST = "areaquery/queryCity.action";
	/**
	 * Third and last step of that sequence; its RequestCommand counterpart is AREA_LIST, byte 97.
	 */
	String AREA_LIST = "areaquery/queryArea.action";
	/**
	 * 根据区域或者地址查询驾校列表
	 */
	String SCHOOL_LIST_BY_DZ = "cityquery/queryschoolbylocation.action";
	/**
	 * The area-based school search lives under "areaquery/", while the address-based search on the
	 * line before sits under "cityquery/", so the two paths differ in directory as well as in file
	 * name.
	 */
	String SCHOOL_LIST_BY_AREA = "areaquery/queryschoolbyarea.action";
	/**
	 * 预约订单支付
	 */
	String BOOKING_ORDER_PAY= "payment.action";
	
	/**
	 * 查询券列表
	 */
	String GET_COUPON= "cityquery/querycoupon.action";
	
	/**
	 * 使用代金券
	 */
	String USE_CDK= "cityquery/usecdk.action";
	
	/**
	 * 根据地址搜索带方案的驾校列表
	 */
	String SCHOOL_WITH_SCHEME_LIST_BY_DZ = "onlinereg/schoollistbydzofzxbm.action";
	
	/**
	 * 根据区域搜索带方案的驾校列表
	 */
	String SCHOOL_WITH_SCHEME_LIST_BY_AREA = "onlinereg/schoollistbyareaofzxbm.action";

	/**
	 * 检查版本更新
	 */
	String CHECK_VERSION = "checkversion.action";
}
