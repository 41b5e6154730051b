/*
 * Converts raw server responses, mostly JSON arrays of objects, into the bean and model objects
 * the app works with. Each public static method takes one response string, builds a fresh result
 * object, and fills it from the array. Most of them report success through a result flag that is
 * set true once a non-empty array is seen and reset to false when any read throws. The methods
 * share no state and can be called in any order. Booking availability instead comes from a
 * comma-separated list of slot codes mapped onto a fixed time grid, and the last two methods build
 * a version check and a payment request.
 */
package com.dormemex.leeanlian.net;

import android.util.Log;

import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.bean.AreaBean;
import com.dormemex.leeanlian.bean.BookingParamBean;
import com.dormemex.leeanlian.bean.CityBean;
import com.dormemex.leeanlian.bean.CoachEvaluationListBean;
import com.dormemex.leeanlian.bean.CoachListBean;
import com.dormemex.leeanlian.bean.CoachLoginBean;
import com.dormemex.leeanlian.bean.CoachOrderListBean;
import com.dormemex.leeanlian.bean.CouponListBean;
import com.dormemex.leeanlian.bean.LoginBean;
import com.dormemex.leeanlian.bean.MyCollectedCoachListBean;
import com.dormemex.leeanlian.bean.MyCollectedSchoolListBean;
import com.dormemex.leeanlian.bean.ProvinceBean;
import com.dormemex.leeanlian.bean.ResultBean;
import com.dormemex.leeanlian.bean.SchemeListBean;
import com.dormemex.leeanlian.bean.SchoolEvaluationListBean;
import com.dormemex.leeanlian.bean.SchoolListBean;
import com.dormemex.leeanlian.bean.StudentOrderListBean;
import com.dormemex.leeanlian.bean.UpdateBean;
import com.dormemex.leeanlian.model.AreaItem;
import com.dormemex.leeanlian.model.BECarInfo;
import com.dormemex.leeanlian.model.BECoachEvaluation;
import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.model.BEDateParam;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.model.BEPeriodParam;
import com.dormemex.leeanlian.model.BESchemeItem;
import com.dormemex.leeanlian.model.BESchoolEvaluation;
import com.dormemex.leeanlian.model.BESchoolUser;
import com.dormemex.leeanlian.model.BEStudentUser;
import com.dormemex.leeanlian.model.CityItem;
import com.dormemex.leeanlian.model.CouponItem;
import com.dormemex.leeanlian.model.ProvinceItem;
import com.dormemex.leeanlian.utils.TimeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

	// 通用字符串处理  url
	private static String trimSchoolHeaderUrl(String header) {
		String headerImg = "";
		if(header == null || header.length() == 0){
			headerImg = "";
		}else{
		    // Null or empty input returns an empty string; otherwise each ";;" becomes ";" in one
		    // left-to-right pass, and then one trailing ";" is dropped. For example
		    // "a.jpg;;b.jpg;" gives "a.jpg;b.jpg", while ";;;" first becomes ";;" and then ";".
		    headerImg = header.replace(";;", ";");
		    if(headerImg != null && headerImg.endsWith(";")){
		    	headerImg = headerImg.substring(0, headerImg.length()-1);
		    }
		}
		
		return headerImg;
	}
	
	/**
	 * The whole response is read as one integer into back, for example "1" gives back 1. Null,
	 * empty or non-numeric input leaves back as ResultBean created it; the parse failure is only
	 * printed.
	 */
	public static ResultBean parseRegiResult(String result) {
		ResultBean resultBean = new ResultBean();
		if (result != null && result.length() > 0){
			try {
				resultBean.back = Integer.parseInt(result);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		return resultBean;
	}
	
	public static LoginBean parseLoginResult(String result) {
		
		LoginBean loginBean = new LoginBean();
		
		// A one-character response is read as a bare status code into state, with no user content
		// and result left as constructed. For example "0" gives state 0.
		if(result != null && result.length() == 1)
		{
			int i=Integer.parseInt(result);
			loginBean.state=i;
			return loginBean;
		}
		
		
		// Longer responses are read as a JSON array and only its first object is used. An empty
		// string matches neither branch and returns the bean untouched.
		if (result != null && result.length() > 1) {
			try {
				JSONArray jar = new JSONArray(result);
				if (jar.length() != 0 && jar!= null) {
					// result is set before any field is read, so a missing required key throws
					// into the catch, which turns it back to false with content still unassigned.
					loginBean.result = true;
					BEStudentUser studentUser = new BEStudentUser();
					JSONObject jsonObject = jar.getJSONObject(0);
					studentUser.id = jsonObject.getString("id");
					studentUser.userName = jsonObject.getString("username");
					studentUser.password = jsonObject.getString("password");
					studentUser.nickName = jsonObject.getString("nickname");
					studentUser.subjectTwoStudy = jsonObject.getDouble("studytime2");
					studentUser.subjectThreeStudy = jsonObject.getDouble("studytime3");
					studentUser.sign = jsonObject.getString("autograph");
					studentUser.companyName = jsonObject.getString("company");
					studentUser.schoolName = jsonObject.getString("schoolname");
					studentUser.schoolId = jsonObject.getString("schoolid");
					studentUser.headerUrl = jsonObject.getString("img");
					studentUser.state = jsonObject.getInt("state");
					// voucher and sex are the only optional keys here; when they are absent or
					// JSON null, money and sex keep their defaults instead of failing the whole
					// login.
					if(jsonObject.has("voucher") && !jsonObject.isNull("voucher")){
						studentUser.money = jsonObject.getDouble("voucher");
					}
					if(jsonObject.has("sex") && !jsonObject.isNull("sex")){
						studentUser.sex = jsonObject.getInt("sex");
					}
					
					studentUser.name = jsonObject.getString("name");
					studentUser.cardNo = jsonObject.getString("cardno");
					loginBean.content = studentUser;
				}
			} catch (Exception e) {
				loginBean.result = false;
			}
		}
		
		return loginBean;
	}

	public static CoachLoginBean parseCoachLoginResult(String result) {

		CoachLoginBean loginBean = new CoachLoginBean();
		// Only null is skipped. An empty or malformed string makes the JSONArray constructor
		// throw, which ends as result false.
		if (result != null) {
			try {
				JSONArray jar = new JSONArray(result);
				if (jar.length() != 0 && jar!= null) {
					loginBean.result = true;
					BECoachUser coachUser = new BECoachUser();
					JSONObject jsonObject = jar.getJSONObject(0);
					coachUser.id = jsonObject.getString("id");
					coachUser.headerUrl = jsonObject.getString("img");
					coachUser.name = jsonObject.getString("name");
					coachUser.password = jsonObject.getString("password");
					coachUser.teachYearStr = jsonObject.getString("schoolage");
					coachUser.phone = (jsonObject.getString("phone"));
					coachUser.teachCourse = (jsonObject.getString("subject"));
					coachUser.teachFeature = (jsonObject.getString("point"));
					coachUser.carType = (jsonObject.getString("cartype"));
					loginBean.content = coachUser;
				}
			} catch (Exception e) {
				loginBean.result = false;
			}
		}

		return loginBean;
	}

	/**
	 * Builds one BEOrder per array element. If element k fails, the orders before k stay in list
	 * but result is false, so callers have to check result before using list.
	 */
	public static CoachOrderListBean parseCoachOrderList(String result) {
		CoachOrderListBean listBean = new CoachOrderListBean();
		if (result != null) {
			try {
				JSONArray jar = new JSONArray(result);
				if (jar.length() != 0 && jar!= null) {
					listBean.result = true;
					for (int i = 0; i < jar.length(); i++) {
						BEOrder order = new BEOrder();
						JSONObject jsonObject = jar.getJSONObject(i);
						order.id = jsonObject.getString("id");
						order.schoolName = jsonObject.getString("schoolname");
						order.status = jsonObject.getInt("state");
						order.subject = jsonObject.getInt("subjectt");
						order.coachName = jsonObject.getString("name");
						order.date = jsonObject.getString("reservedate");
						order.period = jsonObject.getString("reservetime");
						order.carType = jsonObject.getString("cartype");
						order.money = jsonObject.getDouble("summoney");
						order.orderTime = jsonObject.getString("opdate");
						order.address = jsonObject.getString("address");
						order.userNickname = jsonObject.getString("nickname");
						order.phoneNum = jsonObject.getString("username");
						
						// endstudy and beginstudy may be missing or null, in which case those
						// order fields are left unset; every other key is required.
						if(jsonObject.has("endstudy")&& !jsonObject.isNull("endstudy")){
							order.endstudy = jsonObject.getString("endstudy");
						}
						if(jsonObject.has("beginstudy")&& !jsonObject.isNull("beginstudy")){
							order.beginstudy = jsonObject.getString("beginstudy");
						}
						
						listBean.list.add(order);
					}
				}
			} catch (Exception e) {
				listBean.result = false;
			}
		}

		return listBean;
	}

	/**
	 * dateParam must be non-null because its date and state are read right away. The slot grid
	 * always has 18 entries: codes 1 to 8 at list indexes 0 to 7, then codes 11 to 20 at indexes 8
	 * to 17, so codes 9 and 10 never appear.
	 */
	public static BookingParamBean parseBookingParam(String result, BEDateParam dateParam) {
		BookingParamBean paramBean = new BookingParamBean();
		
		paramBean.dateParam.date = dateParam.date;
		boolean isToday = dateParam.state;
		
		// Null or empty input yields all 18 slots at status 0, with start labels taken from
		// TimeUtil.gethours for each code.
		if (result == null || result.equals("")) {
			BEDateParam dateData = new BEDateParam();
			BEPeriodParam startParam = null;
			
			for (int i = 0; i < 8; i++) {
				startParam = new BEPeriodParam();
				startParam.startTime = TimeUtil.gethours(
						"", String.valueOf(i + 1));
				startParam.status = 0;
				dateData.periodList.add(startParam);
			}

			for (int i = 10; i < 20; i++) {
				startParam = new BEPeriodParam();
				startParam.startTime = TimeUtil.gethours(
						"", String.valueOf(i + 1));
				startParam.status = 0;
				dateData.periodList.add(startParam);
			}

			paramBean.dateParam = dateData;

		} else {
			// The response is a comma-separated list of slot codes. A listed code gets status 1
			// and any other code gets 0. Matching is by exact string, so " 12" with a space does
			// not match "12".
			String[] countStr = result.split(",");
			ArrayList<String> countList = new ArrayList<String>();
			
			for (int i = 0; i < countStr.length; i++) {
				countList.add(countStr[i]);
			}

			BEDateParam dateData = new BEDateParam();
			BEPeriodParam periodParam = null;

			for (int i = 0; i < 8; i++) {
				periodParam = new BEPeriodParam();
				periodParam.startTime = TimeUtil.gethours(
						"", String.valueOf(i + 1));

				// For example "3,12" sets index 2 (code 3) and index 9 (code 12) to 1. Code 12 is
				// at index 9 because index 8 holds code 11.
				if (countList.contains(String.valueOf(i + 1))) {
					periodParam.status = 1;
				} else {
					periodParam.status = 0;
				}

				dateData.periodList.add(periodParam);
			}

			for (int i = 10; i < 20; i++) {
				periodParam = new BEPeriodParam();
				periodParam.startTime = TimeUtil.gethours(
						"", String.valueOf(i + 1));

				if (countList.contains(String.valueOf(i + 1))) {
					periodParam.status = 1;
				} else {
					periodParam.status = 0;
				}

				dateData.periodList.add(periodParam);
			}

			paramBean.dateParam = dateData;
		}
		
		// When dateParam.state is true, the first currIndex list positions that are still 0 are
		// forced to 1, and slots already 1 stay unchanged. currIndex counts list positions, not
		// slot codes, and must not exceed 18 or get throws.
		if(isToday){
			
			int currIndex = 0;
			currIndex = TimeUtil.getTimeIndex();
			
			// For example currIndex 3 marks indexes 0 to 2, which are codes 1 to 3. currIndex 9
			// would reach index 8, which is code 11.
			for(int q=0;q<currIndex;q++){
				
				int status = paramBean.dateParam.periodList.get(q).status;
				
				// 当天已过去的时间段，状态为 0 的改为 1
				if(status == 0){
					paramBean.dateParam.periodList.get(q).status = 1;
				}
			}
			
		}
		
		// Logs each slot's start label and final status after the today adjustment, one line per
		// slot.
		for(int m=0;m<paramBean.dateParam.periodList.size();m++){
			
			Log.i("解析的时间段结果是：", paramBean.dateParam.periodList.get(m).startTime
					+ "  "+paramBean.dateParam.periodList.get(m).status);
			
		}
		
		
		return paramBean;
	}

	/**
	 * An empty array leaves result unset and list empty. Each element needs all five keys, and
	 * assess is read as a double rating.
	 */
	public static CoachEvaluationListBean parseCoachEvaluationList(String result) {
		CoachEvaluationListBean paramBean = new CoachEvaluationListBean();
		if (result != null) {
			try {
				JSONArray jar = new JSONArray(result);
				if (jar != null && jar.length() > 0) {
					paramBean.result = true;
					for (int i = 0; i < jar.length(); i++) {
						BECoachEvaluation evaluation = new BECoachEvaluation();
						JSONObject jsonObject = jar.getJSONObject(i);
						evaluation.nickname = (jsonObject.getString("nickname"));
						evaluation.qualityRate = jsonObject.getDouble("assess");
						evaluation.headImageUrl = (jsonObject.getString("img"));
						evaluation.content = (jsonObject
								.getString("assesstext"));
						evaluation.time = (jsonObject.getString("assesstime"));
						paramBean.list.add(evaluation);
					}
				}
			} catch (Exception e) {
				paramBean.result = false;
			}
		}

		return paramBean;
	}

	/**
	 * Same all-or-nothing pattern as the coach evaluations, but no time field is read for school
	 * evaluations.
	 */
	public static SchoolEvaluationListBean parseSchoolEvaluationList(String result) {
		SchoolEvaluationListBean paramBean = new SchoolEvaluationListBean();
		if (result != null) {
			try {
				JSONArray jar = new JSONArray(result);
				if (jar != null && jar.length() > 0) {
					paramBean.result = true;
					for (int i = 0; i < jar.length(); i++) {
						BESchoolEvaluation evaluation = new BESchoolEvaluation();
						JSONObject jsonObject = jar.getJSONObject(i);
						evaluation.headImageUrl = jsonObject.getString("img");
						evaluation.nickname = jsonObject.getString("nickname");
						evaluation.qualityRate = jsonObject.getDouble("assess");
						evaluation.content = (jsonObject.getString("assesstext"));
						paramBean.list.add(evaluation);
					}
				}
			} catch (Exception e) {
				paramBean.result = false;
			}
		}

		return paramBean;
	}

	// 驾校列表
	public static SchoolListBean parseSchoolList(String json) {
		
		SchoolListBean listBean = new SchoolListBean();
		
		// result starts true here, so an empty array "[]" returns result true with an empty list.
		// Only an exception turns it false, and the guard on the next branch always passes.
		listBean.result=true;
		
		try {
			
			if(listBean.result){
				
				JSONArray jar = new JSONArray(json);
				if (jar != null && jar.length() > 0) {
					Log.i("ldjfldsjflj", ""+jar.length());
					for (int i = 0; i < jar.length(); i++) {
						BESchoolUser schoolUser = new BESchoolUser();
						JSONObject jsonObject = jar.getJSONObject(i);
						schoolUser.id = (jsonObject.getString("schoolid"));
						schoolUser.name = (jsonObject.getString("schoolname"));
						schoolUser.headerUrl = jsonObject.getString("img");
						schoolUser.address = (jsonObject.getString("address"));
						schoolUser.phone = (jsonObject.getString("phone"));
						schoolUser.intro = (jsonObject.getString("score"));
						schoolUser.remark = (jsonObject.getString("remarks"));
						// isNull is true both for a missing key and for a JSON null, so either
						// case stores isCollect 0 without throwing.
						if(!jsonObject.isNull("ifcollection")){
							schoolUser.isCollect = (jsonObject.getInt("ifcollection"));
						}
						else{
							schoolUser.isCollect = 0;
						}
						
						// rate is optional and is left at its default when absent; assess and
						// serverassess below are required.
						if(jsonObject.has("rate") && !jsonObject.isNull("rate")){
							schoolUser.rate = jsonObject.getDouble("rate");
						}
						
						schoolUser.assess = jsonObject.getDouble("assess");
						schoolUser.serverAssess = jsonObject.getDouble("serverassess");
						// position_x is stored as latitude and position_y as longitude.
						schoolUser.latitude = jsonObject.getDouble("position_x");
						schoolUser.longitude = jsonObject.getDouble("position_y");

						listBean.list.add(schoolUser);
					}
				}
			}
			
		} catch (Exception e) {
			listBean.result = false;
		}

		return listBean;
	}

	public static CouponListBean parseCouponList(String json) {
		
		CouponListBean listBean = new CouponListBean();
		
		// As in parseSchoolList, result starts true, so an empty array still counts as success.
		// Only a parse failure or a missing key sets it false.
		listBean.result=true;
		
		try {
			
			if(listBean.result){
				
				JSONArray jar = new JSONArray(json);
				if (jar != null && jar.length() > 0) {
					Log.i("ldjfldsjflj", ""+jar.length());
					for (int i = 0; i < jar.length(); i++) {
						CouponItem coupon = new CouponItem();
						JSONObject jsonObject = jar.getJSONObject(i);
						 // id and studentid are read as longs, money is kept as the server's
						 // string, and every key in this block is required.
						 coupon.id = jsonObject.getLong("id");
						 coupon.studentid = jsonObject.getLong("studentid");
						 coupon.state = jsonObject.getInt("state");
						 coupon.money = jsonObject.getString("money");
						 coupon.begintime = jsonObject.getString("begintime");
						 coupon.endtime = jsonObject.getString("endtime");
						 coupon.applicable_scope = jsonObject.getString("applicable_scope");
						 coupon.applicable_scope_state = jsonObject.getInt("applicable_scope_state");

						listBean.list.add(coupon);
					}
				}
			}
			
		} catch (Exception e) {
			listBean.result = false;
		}

		return listBean;
	}
	
	/**
	 * A non-empty array sets result true. An empty array only sets msg and leaves result as
	 * constructed, and a thrown exception sets it false.
	 */
	public static CoachListBean parseCoachList(String json) {
		CoachListBean listBean = new CoachListBean();
		try {
			JSONArray jar = new JSONArray(json);
			if (jar != null && jar.length() > 0) {
				listBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					BECoachUser coachUser = new BECoachUser();
					JSONObject jsonObject = jar.getJSONObject(i);
					coachUser.id = (jsonObject.getString("id"));
					coachUser.headerUrl = (jsonObject.getString("img"));
					coachUser.name = (jsonObject.getString("name"));
					coachUser.phone = (jsonObject.getString("phone"));
					coachUser.teachCourse = (jsonObject.getString("subject"));
					coachUser.rate = jsonObject.getDouble("assess");
					coachUser.teachYearStr = (jsonObject.getString("schoolage"));
					// All four price keys are required here, unlike in parseMyCollectCoach, where
					// each price is read only when it is not null.
					coachUser.price2n = (jsonObject.getDouble("schoolprice2n"));
					coachUser.price2w = (jsonObject.getDouble("schoolprice2w"));
					coachUser.price3n = (jsonObject.getDouble("schoolprice3n"));
					coachUser.price3w = (jsonObject.getDouble("schoolprice3w"));
					
					// point and remark fall back to "" when they are absent or null, so callers
					// can use them without null checks.
					if(jsonObject.has("point") && !jsonObject.isNull("point")){
						coachUser.teachFeature = (jsonObject.getString("point"));
					}
					else{
						coachUser.teachFeature = ("");
					}
					if(jsonObject.has("remark") && !jsonObject.isNull("remark")){
						coachUser.remark = (jsonObject.getString("remark"));
					}
					else{
						coachUser.remark = ("");
					}
					
					// carid is checked with isNull alone, which also covers a missing key, so both
					// cases give an empty carID.
					if(!jsonObject.isNull("carid")){
						coachUser.carID = (jsonObject.getString("carid"));
					}
					else{
						coachUser.carID = ("");
					}
				
					if(!jsonObject.isNull("ifcollection")){
						coachUser.isCollect = (jsonObject.getInt("ifcollection"));
					}
					else{
						coachUser.isCollect = (0);
					}
					
					// starLevel, servicenum and leftTimes are optional; when absent their fields
					// keep the BECoachUser defaults.
					if(jsonObject.has("starLevel") && !jsonObject.isNull("starLevel")){
						coachUser.starLevel = jsonObject.getString("starLevel");
					}
					
					if(jsonObject.has("servicenum") && !jsonObject.isNull("servicenum")){
						coachUser.serviceTimes = jsonObject.getInt("servicenum");
					}
					if(jsonObject.has("leftTimes") && !jsonObject.isNull("leftTimes")){
						coachUser.leftTimes = jsonObject.getInt("leftTimes");
					}

					listBean.list.add(coachUser);
				}
			} else {
				listBean.msg = "暂无教练信息！";
			}
		} catch (Exception e) {
			listBean.result = false;
		}

		return listBean;
	}

	/**
	 * Fills carInfo only when the array has exactly one element; zero or several elements return
	 * it unfilled. Only JSONException is caught and printed, so a failure part-way returns the
	 * fields read so far, and the result is never null.
	 */
	public static BECarInfo parseCarInfo(String json) {
		BECarInfo carInfo = new BECarInfo();
		try {
			JSONArray jar = new JSONArray(json);
			if (jar != null && jar.length() == 1) {
				JSONObject jsonObject = jar.getJSONObject(0);
				carInfo.carType = jsonObject.getString("cartype");
				carInfo.schoolName = jsonObject.getString("schoolname");
				// Price mapping: schoolprice2w goes to priceInOwnSchool, 2n to
				// priceInOwnSchoolExam, 3w to priceInOutSchool and 3n to priceInOutSchoolExam.
				carInfo.priceInOwnSchool = jsonObject.getDouble("schoolprice2w");
				carInfo.priceInOwnSchoolExam = jsonObject.getDouble("schoolprice2n");
				carInfo.priceInOutSchool = jsonObject.getDouble("schoolprice3w");
				carInfo.priceInOutSchoolExam = jsonObject.getDouble("schoolprice3n");
				carInfo.carState = jsonObject.getInt("state");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carInfo;
	}

	public static MyCollectedSchoolListBean parseMyCollectSchool(String schoolList) {
		MyCollectedSchoolListBean listBean = new MyCollectedSchoolListBean();
		try {
			JSONArray jar = new JSONArray(schoolList);
			// Reads the same school keys as parseSchoolList except rate. Unlike parseSchoolList,
			// an empty array sets result to false explicitly along with msg.
			if (jar != null && jar.length() > 0) {
				listBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					BESchoolUser schoolUser = new BESchoolUser();
					JSONObject jsonObject = jar.getJSONObject(i);
					schoolUser.id = (jsonObject.getString("schoolid"));
					schoolUser.headerUrl = (jsonObject.getString("img"));
					schoolUser.name = (jsonObject.getString("schoolname"));
					schoolUser.address = (jsonObject.getString("address"));
					schoolUser.remark = (jsonObject.getString("remarks"));
					schoolUser.intro = (jsonObject.getString("score"));
					schoolUser.phone = (jsonObject.getString("phone"));
					
					if(!jsonObject.isNull("ifcollection")){
						schoolUser.isCollect = (jsonObject.getInt("ifcollection"));
					}
					else{
						schoolUser.isCollect = 0;
					}
					
					schoolUser.assess = jsonObject.getDouble("assess");
					schoolUser.serverAssess = jsonObject.getDouble("serverassess");
					schoolUser.latitude = jsonObject.getDouble("position_x");
					schoolUser.longitude = jsonObject.getDouble("position_y");

					listBean.list.add(schoolUser);
				}
			} else {
				listBean.msg = ("暂无收藏驾校信息！");
				listBean.result = false;
			}
		} catch (Exception e) {
			listBean.result = false;
		}

		return listBean;
	}

	public static MyCollectedCoachListBean parseMyCollectCoach(String coachList) {
		MyCollectedCoachListBean listBean = new MyCollectedCoachListBean();
		try {
			JSONArray jar = new JSONArray(coachList);
			if (jar != null && jar.length() > 0) {
				listBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					BECoachUser coachUser = new BECoachUser();
					JSONObject jsonObject = jar.getJSONObject(i);
					coachUser.id = (jsonObject.getString("id"));
					coachUser.name = (jsonObject.getString("name"));
					coachUser.phone = (jsonObject.getString("phone"));
					
					// Each price is read only when it is present and not null, otherwise it keeps
					// its default. This lets collected coaches have no prices, where
					// parseCoachList would fail.
					if(!jsonObject.isNull("schoolprice2n")){
						coachUser.price2n = (jsonObject.getDouble("schoolprice2n"));
					}
					if(!jsonObject.isNull("schoolprice2w")){
						coachUser.price2w = (jsonObject.getDouble("schoolprice2w"));
					}
					if(!jsonObject.isNull("schoolprice3n")){
						coachUser.price3n = (jsonObject.getDouble("schoolprice3n"));
					}
					if(!jsonObject.isNull("schoolprice3w")){
						coachUser.price3w = (jsonObject.getDouble("schoolprice3w"));
					}

					coachUser.teachCourse = (jsonObject.getString("subject"));
					coachUser.rate = jsonObject.getDouble("assess");
					coachUser.teachYearStr = (jsonObject.getString("schoolage"));
					
					coachUser.headerUrl = (jsonObject.getString("img"));
					
					if(jsonObject.has("point") && !jsonObject.isNull("point")){
						coachUser.teachFeature = (jsonObject.getString("point"));
					}
					else{
						coachUser.teachFeature = ("");
					}
					if(jsonObject.has("remark") && !jsonObject.isNull("remark")){
						coachUser.remark = (jsonObject.getString("remark"));
					}
					else{
						coachUser.remark = ("");
					}
					
					if(!jsonObject.isNull("carid")){
						coachUser.carID = (jsonObject.getString("carid"));
					}
					else{
						coachUser.carID = ("");
					}
				
					if(!jsonObject.isNull("ifcollection")){
						coachUser.isCollect = (jsonObject.getInt("ifcollection"));
					}
					else{
						coachUser.isCollect = (0);
					}
					
					if(jsonObject.has("starLevel") && !jsonObject.isNull("starLevel")){
						coachUser.starLevel = jsonObject.getString("starLevel");
					}
					
					if(jsonObject.has("servicenum") && !jsonObject.isNull("servicenum")){
						coachUser.serviceTimes = jsonObject.getInt("servicenum");
					}
					
					if(jsonObject.has("leftTimes") && !jsonObject.isNull("leftTimes")){
						coachUser.leftTimes = jsonObject.getInt("leftTimes");
					}

					listBean.list.add(coachUser);
				}
			} else {
				listBean.msg= "暂无收藏教练信息！！";
			}
		} catch (Exception e) {
			listBean.result = false;
		}

		return listBean;
	}

	/**
	 * Reads the same order keys as parseCoachOrderList minus nickname, username and the study
	 * times, and adds coachpjif and schoolpjif, which are required ints here. A missing one fails
	 * the whole list.
	 */
	public static StudentOrderListBean parseStudentOrderList(String myOrderList) {
		StudentOrderListBean listBean = new StudentOrderListBean();
		
		try {
			JSONArray jar = new JSONArray(myOrderList);
			if (jar != null && jar.length() > 0) {
				listBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					BEOrder order = new BEOrder();
					JSONObject jsonObject = jar.getJSONObject(i);
					order.id = jsonObject.getString("id");
					order.schoolName = jsonObject.getString("schoolname");
					order.status = jsonObject.getInt("state");
					order.subject = jsonObject.getInt("subjectt");
					order.coachName = jsonObject.getString("name");
					order.date = jsonObject.getString("reservedate");
					order.period = jsonObject.getString("reservetime");
					order.carType = jsonObject.getString("cartype");
					order.money = jsonObject.getDouble("summoney");
					order.orderTime = jsonObject.getString("opdate");
					order.address = jsonObject.getString("address");
					order.coachpjif = jsonObject.getInt("coachpjif");
					order.schoolpjif = jsonObject.getInt("schoolpjif");
					listBean.list.add(order);
				}
			} else {
				listBean.msg = "暂无订单信息！";
			}
		} catch (Exception e) {
			listBean.result = false;
		}
		return listBean;
	}
	//驾校套餐
	public static SchemeListBean parseSchemeList(String response) {
		SchemeListBean  schemeListBean=new SchemeListBean();
		try {
			JSONArray jar = new JSONArray(response);
			if (jar != null && jar.length() > 0) {
				schemeListBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					BESchemeItem schemeItem = new BESchemeItem();
					JSONObject jsonObject = jar.getJSONObject(i);
					schemeItem.id=jsonObject.getInt("id");
					schemeItem.if_car_model=jsonObject.getString("if_car_model");
					schemeItem.if_examination=jsonObject.getInt("if_examination");
					schemeItem.if_examination_room=jsonObject.getInt("if_examination_room");
					schemeItem.if_insurance=jsonObject.getInt("if_insurance");
					schemeItem.if_makeup_exam=jsonObject.getInt("if_makeup_exam");
					schemeItem.if_mock_examination=jsonObject.getInt("if_mock_examination");
					schemeItem.if_physical=jsonObject.getInt("if_physical");
					schemeItem.price=jsonObject.getDouble("price");
					schemeItem.operation_times=jsonObject.getLong("operation_times");
					schemeItem.other_services=jsonObject.getString("other_services");
					schemeItem.package_name=jsonObject.getString("package_name");
					schemeItem.synopsis=jsonObject.getString("synopsis");
					schemeItem.schoolid=jsonObject.getInt("schoolid");

					schemeListBean.list.add(schemeItem);
				}
			} else {
				schemeListBean.msg = "暂无订单信息！";
			}
		} catch (Exception e) {
			schemeListBean.result = false;
		}
		return schemeListBean;
	}


	/**
	 * Province, city and area lists follow the same pattern: result is true for a non-empty array,
	 * msg is set for an empty one, and any failure sets result false with the items read so far
	 * kept.
	 */
	public static ProvinceBean parseProvinceList(String province) {
		ProvinceBean provinceBean=new ProvinceBean();
		try {
			JSONArray jar = new JSONArray(province);
			if (jar != null && jar.length() > 0) {
				provinceBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					ProvinceItem provinceItem = new ProvinceItem();
					JSONObject jsonObject = jar.getJSONObject(i);
					provinceItem.id=jsonObject.getInt("id");
					provinceItem.province=jsonObject.getString("province");
					provinceItem.provinceID=jsonObject.getString("provinceid");
					provinceBean.provinceItems.add(provinceItem);
				}
			} else {
				provinceBean.msg = "暂无配置";
			}
		} catch (Exception e) {
			provinceBean.result = false;
		}
		return provinceBean;
	}

	public static CityBean parseCityList(String city) {
		CityBean cityBean=new CityBean();
		try {
			JSONArray jar = new JSONArray(city);
			if (jar != null && jar.length() > 0) {
				cityBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					CityItem cityItem = new CityItem();
					JSONObject jsonObject = jar.getJSONObject(i);
					cityItem.id=jsonObject.getInt("id");
					cityItem.city=jsonObject.getString("city");
					cityItem.cityid=jsonObject.getString("cityid");
					// father is stored as the raw string the server sends, and no link to a
					// province item is built here.
					cityItem.father=jsonObject.getString("father");

					cityBean.cityItems.add(cityItem);
				}
			} else {
				cityBean.msg = "暂无配置";
			}
		} catch (Exception e) {
			cityBean.result = false;
		}
		return cityBean;
	}

	public static AreaBean parseAreaList(String area) {
		AreaBean areaBean=new AreaBean();
		try {
			JSONArray jar = new JSONArray(area);
			if (jar != null && jar.length() > 0) {
				areaBean.result = true;
				for (int i = 0; i < jar.length(); i++) {
					AreaItem areaItem = new AreaItem();
					JSONObject jsonObject = jar.getJSONObject(i);
					areaItem.id=jsonObject.getInt("id");
					areaItem.area=jsonObject.getString("area");
					areaItem.areaid=jsonObject.getString("areaid");
					// As with cities, father is kept as a string and areas are not matched against
					// parsed cities.
					areaItem.father=jsonObject.getString("father");

					areaBean.areaItems.add(areaItem);
				}
			} else {
				areaBean.msg = "暂无配置";
			}
		} catch (Exception e) {
			areaBean.result = false;
		}
		return areaBean;
	}

	/**
	 * 版本检查：服务器的最新版本号大于已安装的 versionCode 时 result 为 true，updateUrl 为新版本的下载地址。
	 */
	public static UpdateBean parseUpdate(String result, int versionCode) {
		UpdateBean updateBean = new UpdateBean();
		try {
			// Only the first array element is used. An empty array or bad JSON throws
			// JSONException, which is printed, and the bean comes back unfilled.
			JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
			// The comparison is strict: server 12 against installed 11 gives true, but 12 against
			// 12 gives false. result is assigned before the later reads, so a missing updateUrl
			// can leave result true with msg unset.
			updateBean.result = jsonObject.getInt("versioncode") > versionCode;
			// updateUrl is stored whether or not an update is found.
			updateBean.updateUrl = jsonObject.getString("updateUrl");
			// The message appends versionname only in the update case, for example "发现新版本"
			// followed by the server's name. It otherwise uses the fixed up-to-date text without
			// reading versionname.
			updateBean.msg = updateBean.result ? "发现新版本" + jsonObject.getString("versionname") : "已是最新版本";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateBean;
	}

	/**
	 * 微信预支付信息，extData 带回支付订单号；数据不全时返回 null。
	 */
	public static PayReq parsePayReq(String result) {
		// Builds a WeChat SDK PayReq from the first array element; any JSONException, including
		// from an empty array, yields null rather than a partial request.
		try {
			JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
			PayReq req = new PayReq();
			// appId comes from the app constant and packageValue is the fixed literal
			// "Sign=WXPay"; the remaining fields come from the server.
			req.appId = BEConstants.WX_APP_ID;
			req.prepayId = jsonObject.getString("prepayid");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = jsonObject.getString("noncestr");
			req.timeStamp = jsonObject.getString("timestamp");
			req.sign = jsonObject.getString("sign");
			// orderid is required like the other four server keys, so a response without it
			// returns null.
			req.extData = jsonObject.getString("orderid");
			return req;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
