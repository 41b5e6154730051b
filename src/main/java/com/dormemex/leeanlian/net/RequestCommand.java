package com.dormemex.leeanlian.net;

/**
 * 接口请求命令
 * 
 * 
 */
public interface RequestCommand {
	/**
	 * 请求方式
	 */
	int typeGet = 0;
	int typePost = 1;
	/**
	 * 登录
	 */
	byte LOGIN = 0;
	/**
	 * 教练登录
	 */
	byte COACH_LOGIN = 1;
	/**
	 * 注册
	 */
	byte REG = 2;
	
	/**
	 * 查询驾校列表
	 * mqueryallSchool
	 */
	byte SCHOOL_LIST = 20;
	/**
	 * 获取驾校筛选条件
	 */
	byte SEARCH_SCHOOL_FILTER = 22;
	/**
	 * 驾校收藏
	 */
	byte COLLECT_SCHOOL = 24;
	/**
	 * 驾校取消收藏
	 */
	byte COLLECT_SCHOOL_CANCEL = 25;
	/**
	 * 查询教练列表
	 * mqueryCoach
	 */
	byte COACH_LIST = 26;
	/**
	 * 教练收藏
	 */
	byte COLLECT_COACH = 30;
	/**
	 * 教练取消收藏
	 */
	byte COLLECT_COACH_CANCEL = 31;
	
	/**
	 * 预约-查询驾校预约参数
	 */
	byte GET_BOOKING_PARAM = 32;
	/**
	 * 预约-选取教练提交预约信息
	 */
	byte BOOKING_CAR = 34;
	/**
	 * 预约-当前预约信息
	 */
	byte STUDENT_ORDER_LIST = 36;
	/**
	 * 预约-预约历史
	 */
	byte STUDENT_ORDER_HISTORY = 37;
	/**
	 * 预约-预约内容
	 */
	byte STUDENT_ORDER_CONTENT = 38;
	/**
	 * 预约-修改预约状态
	 */
	byte BOOKING_STATUS_MODIFY = 40;
	/**
	 * 评价-教练
	 */
	byte EVALUATE_COACH = 44;
	/**
	 * 评价-驾校
	 */
	byte EVALUATE_SCHOOL = 42;
	/**
	 * 查询学员收藏教练列表
	 */
	byte MY_COLLECTED_COACH_LIST = 50;
	/**
	 * 查询学员收藏驾校列表
	 */
	byte MY_COLLECTED_SCHOOL_LIST = 52;
	/**
	 * 学生修改常用信息
	 */
	byte MODIFY_STUDENT_USER_INFO = 54;
	
	/**
	 * 意见反馈
	 */
	byte FEEDBACK = 11;
	/**
	 * 车辆列表
	 */
	byte GET_CARINFO = 12;
	
	/**
	 * 获取短信验证码
	 */
	byte GET_CHECK_CODE = 9;
	/**
	 * 获取短信验证码
	 */
	byte GET_CHECK_CODECF = 101;
	/**
	 * 使用代金券
	 */
	byte USE_CDK = 101;
	
	/**
	 * 教练评价列表
	 */
	byte COACH_EVALUATION_LIST = 8;
	/**
	 * 驾校评价列表
	 */
	byte SCHOOL_EVALUATION_LIST = 7;
	

	//=================教练端==========================================
	/**
	 * 教练修改自己的信息
	 */
	byte MODIFY_COACH_INFO = 89;
	
	/**
	 * 教练查询全部预约
	 */
	byte COACH_ORDER_LIST = 80;
	/**
	 * 教练查询预约历史
	 */
	byte COACH_ORDER_HISTORY = 88;
	/**
	 * 教练修改训练状态
	 */
	byte COACH_MODIFY_ORDER = 41;
	/**
	 * 教练开始训练
	 */
	byte COACH_ORDER_START = 104;
	/**
	 * 教练结束训练
	 */
	byte COACH_ORDER_END = 105;

	
	byte REAL_NAME_AUTH = 85;
	/**
	 * 订单中修改学员头像
	 */
	byte MODIFY_HEAD_IMAGE = 86;
	/**
	 * 教练修改头像，需要用户id
	 */
	byte MODYFI_COACH_HEAD_IMAGE = 87;
	/**
	 * 教练修改学生信息
	 */
	byte MODIFY_STUDENT_INFO = 88;
	byte FORGET_PASSWORD = 90;
	/**
	 * 删除订单
	 */
	byte STUDENT_DELETE_ORDER = 91;
	
	
	
	/**
	 * 驾校预约---查询带方案的驾校列表
	 */
	byte SCHOOL_LIST_WITH_SCHEME = 92;
	/**
	 * 根据驾校查询方案列表
	 */
	byte SCHEME_LIST_BY_SCHOOL = 93;
	/**
	 * 报名 
	 */
	byte ADD_ENROLLMENT = 94;
	
	/**
	 * 依次获得省份，城市，区域 
	 */
	byte PROVINCE_LIST = 95;
	byte CITY_LIST = 96;
	byte AREA_LIST = 97;
	
	/**
	 * 根据地址获取驾校列表
	 */
	byte SCHOOL_LIST_BY_DZ = 98;
	/**
	 * 根据区域获取驾校列表
	 */
	byte SCHOOL_LIST_BY_AREA = 99;
	/**
	 * 预约订单支付
	 */
	byte BOOKING_ORDER_PAY= 99;
	
	/**
	 * 查询券列表
	 */
	byte GET_COUPON= 100;
	
	/**
	 * 根据地址查询驾校方案列表
	 */
	byte SCHOOL_WITH_SCHEME_LIST_BY_DZ = 102;
	
	/**
	 * 根据区域查询驾校方案列表
	 */
	byte SCHOOL_WITH_SCHEME_LIST_BY_AREA = 103;
}
