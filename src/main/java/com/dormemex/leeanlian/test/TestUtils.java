/*
 * Builds small in-memory lists of model objects with placeholder text, so list screens can be
 * filled without a server; each call returns a new list.
 */
package com.dormemex.leeanlian.test;

import com.dormemex.leeanlian.model.BECoachUser;
import com.dormemex.leeanlian.model.BEGuide;
import com.dormemex.leeanlian.model.BEOrder;
import com.dormemex.leeanlian.model.BESchoolUser;

import java.util.ArrayList;

public class TestUtils {

	/**
	 * 本地测试驾校列表
	 * 
	 * @return
	 */
	public static ArrayList<BESchoolUser> getSchoolList() {
		ArrayList<BESchoolUser> list = new ArrayList<BESchoolUser>();
		// Two schools, named with the suffixes 0 and 1, sharing one placeholder phone number.
		for (int i = 0; i < 2; i++) {
			BESchoolUser user = new BESchoolUser();
			user.name = "驾校名称" + i;
			user.address = "驾校地址示例" + i;
			user.phone = "12345678901";
			list.add(user);
		}
		return list;
	}

	/**
	 * 本地测试教练列表
	 * 
	 * @return
	 */
	public static ArrayList<BECoachUser> getCoachList() {
		ArrayList<BECoachUser> list = new ArrayList<BECoachUser>();
		for (int i = 0; i < 2; i++) {
			BECoachUser user = new BECoachUser();
			user.name = "教练名称" + i;
			// Star level is stored as text: i = 0 gives "1" and i = 1 gives "2", while leftTimes
			// falls from 10 to 9 as serviceTimes rises from 0 to 1.
			user.starLevel = (i + 1) + "";
			user.serviceTimes = i;
			user.leftTimes = 10 - i;
			list.add(user);
		}
		return list;
	}
	/**
	 * 本地测试预约列表
	 * 
	 * @return
	 */
	public static ArrayList<BEOrder> getOrderList() {
		ArrayList<BEOrder> list = new ArrayList<BEOrder>();
		for (int i = 0; i < 5; i++) {
			BEOrder user = new BEOrder();
			user.coachName = "教练姓名"+ i;
			// status takes the values 0 through 4, one per order; all five orders share the same
			// money and time text.
			user.status = i;
			user.schoolName = "驾校名称"+ i;
			user.studentName = "学员姓名"+ i;
			user.money = 100;
			user.time = "6月7号 10:00-11:00";
			list.add(user);
		}
		return list;
	}
	/**
	 * 本地测试用户指南列表
	 * 
	 * @return
	 */
	public static ArrayList<BEGuide> getGuideList() {
		ArrayList<BEGuide> list = new ArrayList<BEGuide>();
			// Only one guide entry is built; there is no loop here.
			BEGuide item = new BEGuide();
			item.title = "如何练习侧方停车";
			item.content = "这里是详细内容部分...";
			list.add(item);
		return list;
	}
}
