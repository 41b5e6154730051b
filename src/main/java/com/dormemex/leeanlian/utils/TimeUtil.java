/*
 * Produces what a booking page shows for time and date. A half-hour slot number becomes a clock
 * label counted from 8:00: gethours and getStartHour turn slot numbers into millisecond offsets,
 * and gethour and gethour1 format those offsets as hour:minute. getBookingDataParam builds eight
 * consecutive year-month-day strings starting today, handling month and year rollover itself,
 * zero-pads them through doNormal and returns seven BEDateParam entries, chosen by whether the
 * current hour is 16 or later. getTimeIndex maps the current clock time to a slot index.
 */
package com.dormemex.leeanlian.utils;

import com.dormemex.leeanlian.model.BEDateParam;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * 说明：预约页面时间获取 TimeUtil
 */
public class TimeUtil {

	// 30分钟的时间戳转化时间
	public static String gethours(String timeStart, String timeEnd) {
		// Slot n covers 8:00 plus (n-1)*30 minutes up to 8:00 plus n*30 minutes. With an empty
		// timeStart only timeEnd's own slot is labelled; for timeEnd "3", 3,600,000 ms formats as
		// 9:00 and 5,400,000 ms as 9:30, giving "9:00-9:30".
		String starthour = "", endhour = "";
		if (timeStart.equals("")) {
			// parseInt throws NumberFormatException on non-numeric input, and the product is
			// computed in int before widening to long, so results hold only for indices up to
			// 1193.
			long time1 = (Integer.parseInt(timeEnd) - 1) * 30 * 60 * 1000;
			long time2 = (Integer.parseInt(timeEnd)) * 30 * 60 * 1000;
			starthour = gethour(time1);
			endhour = gethour(time2);
		} else {
			if (Integer.parseInt(timeEnd) <= 9) {
				// Subtracting one half hour gives the start of timeStart's slot: start "2" and end
				// "4" give 1,800,000 and 7,200,000 ms, so the label is "8:30-10:00".
				long time1 = (Integer.parseInt(timeStart)) * 30 * 60 * 1000 - 30 * 60 * 1000;
				long time2 = (Integer.parseInt(timeEnd)) * 30 * 60 * 1000;
				starthour = gethour(time1);
				endhour = gethour1(time2);
			} else {
				long time1 = (Integer.parseInt(timeStart)) * 30 * 60 * 1000 - 30 * 60 * 1000;
				long time2 = (Integer.parseInt(timeEnd)) * 30 * 60 * 1000;
				starthour = gethour(time1);
				endhour = gethour1(time2);
			}
		}
		return starthour + "-" + endhour;
	}

	/**
	 * Returns the start part of the label gethours builds for the same arguments, for example
	 * "8:30" for timeStart "2", or the start of timeEnd's slot when timeStart is empty.
	 */
	public static String getStartHour(String timeStart, String timeEnd) {
		String starthour = "";
		if (timeStart.equals("")) {
			long time1 = (Integer.parseInt(timeEnd) - 1) * 30 * 60 * 1000;
			starthour = gethour(time1);
		} else {
			long time1 = (Integer.parseInt(timeStart)) * 30 * 60 * 1000 - 30 * 60 * 1000;
			long time2 = (Integer.parseInt(timeEnd)) * 30 * 60 * 1000;
			starthour = gethour(time1);
		}
		return starthour;
	}

	/**
	 * Drops whole days from the offset, splits the rest into hours and minutes, and adds 8 to the
	 * hour so offset zero reads 8:00. Hours are not zero-padded and can reach 31 (17 hours gives
	 * "25:00"), and minutes print as "00" only when zero, so 5 minutes would print as "5".
	 */
	public static String gethour(Long times) {
		long daySeconds = 86400000;
		long day = times / daySeconds;
		long hour = times / (60 * 60 * 1000) - day * 24;
		long min = times / (60 * 1000) - day * 24 * 60 - hour * 60;
		String minTest = "";
		if (min == 0) {
			minTest = "00";
		} else {
			minTest = min + "";
		}
		// Evaluation runs left to right, so 8 + hour is added as numbers before the colon turns
		// the expression into a string.
		String hours = 8 + hour + ":" + minTest;
		return hours;
	}

	/**
	 * Formats exactly as gethour does; gethours uses it for the end label.
	 */
	public static String gethour1(Long times) {
		long daySeconds = 86400000;
		long day = times / daySeconds;
		long hour = times / (60 * 60 * 1000) - day * 24;
		long min = times / (60 * 1000) - day * 24 * 60 - hour * 60;
		String minTest = "";
		if (min == 0) {
			minTest = "00";
		} else {
			minTest = min + "";
		}
		String hours = 8 + hour + ":" + minTest;
		return hours;
	}

	/**
	 * Each entry must split on '-' into at least three numeric parts, or parseInt or the array
	 * access throws. Parts below 10 gain a leading zero, so "3" becomes "03" while "12" and the
	 * year stay as they are, and parts after the third are dropped.
	 */
	public static ArrayList<String> doNormal(ArrayList<String> list) {

		ArrayList<String> reList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String[] nums = list.get(i).split("-");
			for (int j = 0; j < nums.length; j++) {
				if (Integer.parseInt(nums[j]) < 10) {
					nums[j] = "0" + nums[j];
				}
			}
			String info = nums[0] + "-" + nums[1] + "-" + nums[2];
			reList.add(info);
		}
		return reList;
	}

	/**
	 * Always collects eight consecutive day strings starting with today, then returns seven.
	 * Before 16:00 it keeps today, with state true, and drops the eighth day; from 16:00 on it
	 * drops today and every entry has state false.
	 */
	public static ArrayList<BEDateParam> getBookingDataParam() {

		ArrayList<String> dataList = new ArrayList<String>();

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so 1 is added to compare against 1 to 12.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);

		// In each month branch, when eight days would pass the month's last day, the first loop
		// lists the days left in this month and the second fills up from day 1 of the next. On the
		// 29th of a 30-day month that is the 29th and 30th, then days 1 to 6.
		if (month == 12) {

			if (day > 24) {

				int dayMonth = day;
				for (int i = dayMonth; i <= 31; i++) {
					String data = year + "-" + month + "-" + day;
					day += 1;
					dataList.add(data);
				}
				int size = dataList.size();
				if (size < 8 && size > 0) {
					// December is the only branch that also moves the year forward.
					year += 1;
					month = 1;
					day = 1;
					for (int j = 0; j < 8 - size; j++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
				}
			} else {
				for (int i = 0; i < 8; i++) {
					String data = year + "-" + month + "-" + day;
					dataList.add(data);
					day += 1;
				}
			}
		} else if (month == 2) {
			if (isLeapYear(year)) {

				if (day > 22) {

					int dayMonth = day;
					for (int i = dayMonth; i <= 29; i++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
					int size = dataList.size();
					if (size > 0 && size < 8) {
						// February continues into March of the same year.
						month = 3;
						day = 1;
						for (int j = 0; j < 8 - size; j++) {
							String data = year + "-" + month + "-" + day;
							dataList.add(data);
							day += 1;
						}
					}
				} else {
					for (int i = 0; i < 8; i++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
				}
			} else {
				if (day > 21) {

					int dayMonth = day;
					for (int i = dayMonth; i <= 28; i++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
					int size = dataList.size();
					if (size > 0 && size < 8) {
						month += 1;
						day = 1;
						for (int j = 0; j < 8 - size; j++) {
							String data = year + "-" + month + "-" + day;
							dataList.add(data);
							day += 1;
						}
					}
				} else {
					for (int i = 0; i < 8; i++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
				}
			}
		} else if (month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12) {

			if (day > 24) {

				int dayMonth = day;
				for (int i = dayMonth; i <= 31; i++) {
					String data = year + "-" + month + "-" + day;
					day += 1;
					dataList.add(data);
				}
				int size = dataList.size();
				if (size > 0 && size < 8) {
					month += 1;
					day = 1;
					for (int j = 0; j < 8 - size; j++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
				}
			} else {
				for (int i = 0; i < 8; i++) {
					String data = year + "-" + month + "-" + day;
					dataList.add(data);
					day += 1;
				}
			}

		} else if (month == 4 || month == 6 || month == 9 || month == 11) {

			if (day > 23) {

				int dayMonth = day;
				for (int i = dayMonth; i <= 30; i++) {
					String data = year + "-" + month + "-" + day;
					day += 1;
					dataList.add(data);
				}
				int size = dataList.size();
				if (size > 0 && size < 8) {
					month += 1;
					day = 1;
					for (int j = 0; j < 8 - size; j++) {
						String data = year + "-" + month + "-" + day;
						dataList.add(data);
						day += 1;
					}
				}
			} else {
				for (int i = 0; i < 8; i++) {
					String data = year + "-" + month + "-" + day;
					dataList.add(data);
					day += 1;
				}
			}
		} else {
			for (int i = 0; i < 8; i++) {
				String data = year + "-" + month + "-" + day;
				dataList.add(data);
				day += 1;
			}
		}
		// Padding happens before selection, so every returned date string is zero-padded.
		dataList = doNormal(dataList);
		ArrayList<BEDateParam> dateParams = new ArrayList<BEDateParam>();
		// dataList holds exactly eight entries here, so removing index 0 or index 7 leaves seven;
		// 16 is also the hour from which getTimeIndex returns 0.
		if (hour >= 16) {
			dataList.remove(0);
			for (int i = 0; i < dataList.size(); i++) {
				BEDateParam dateParam = new BEDateParam();
				dateParam.date = dataList.get(i);
				dateParam.state = false;
				dateParams.add(dateParam);
			}
		} else {
			dataList.remove(7);

			BEDateParam dateParam = new BEDateParam();
			dateParam.date = dataList.get(0);
			dateParam.state = true;
			dateParams.add(dateParam);
			for (int i = 1; i < dataList.size(); i++) {
				BEDateParam dateParam2 = new BEDateParam();
				dateParam2.date = dataList.get(i);
				dateParam2.state = false;
				dateParams.add(dateParam2);
			}
		}
		return dateParams;
	}

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
	 */
	private static boolean isLeapYear(int year) {
		return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
	}

	/**
	 * Maps the current clock time to a slot index: the number of slots that start less than two
	 * hours after the end of the current half hour (12:15 gives 11, the slots up to 14:00). A
	 * minute of exactly 30 counts toward the earlier half hour. From 16:00 on, no branch matches
	 * and 0 is returned.
	 */
	public static int getTimeIndex() {
		int timeIndex = 0;
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minite = c.get(Calendar.MINUTE);
		// Every time before 6:00 maps to 0.
		if (hour <= 4) {
			timeIndex = 0;
		} else if (hour == 5 && minite <= 30) {
			timeIndex = 0;
		} else if (hour == 5 && minite > 30) {
			timeIndex = 0;
		} else if (hour == 6 && minite <= 30) {
			timeIndex = 1;
		} else if (hour == 6 && minite > 30) {
			timeIndex = 2;
		} else if (hour == 7 && minite <= 30) {
			timeIndex = 3;
		} else if (hour == 7 && minite > 30) {
			timeIndex = 4;
		} else if (hour == 8 && minite <= 30) {
			timeIndex = 5;
		} else if (hour == 8 && minite > 30) {
			timeIndex = 6;
		} else if (hour == 9 && minite <= 30) {
			timeIndex = 7;
		} else if (hour == 9 && minite > 30) {
			// From 9:31 through 10:59 the index stays at 8.
			timeIndex = 8;
		} else if (hour == 10 && minite <= 30) {
			timeIndex = 8;
		} else if (hour == 10 && minite > 30) {
			timeIndex = 8;
		} else if (hour == 11 && minite <= 30) {
			timeIndex = 9;
		} else if (hour == 11 && minite > 30) {
			timeIndex = 10;
		} else if (hour == 12 && minite <= 30) {
			timeIndex = 11;
		} else if (hour == 12 && minite > 30) {
			timeIndex = 12;
		} else if (hour == 13 && minite <= 30) {
			timeIndex = 13;
		} else if (hour == 13 && minite > 30) {
			timeIndex = 14;
		} else if (hour == 14 && minite <= 30) {
			timeIndex = 15;
		} else if (hour == 14 && minite > 30) {
			timeIndex = 16;
		} else if (hour == 15 && minite <= 30) {
			timeIndex = 17;
		} else if (hour == 15 && minite > 30) {
			timeIndex = 18;
		}
		return timeIndex;
	}
}
