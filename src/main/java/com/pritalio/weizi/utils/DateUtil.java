package com.pritalio.weizi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 心情页顶部日期的显示和心情时间的格式化
 */
public class DateUtil {

	private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 今天是几号，例如 "5"
	 */
	public static String getDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 今天星期几，例如 "星期一"
	 */
	public static String getWeek() {
		// Calendar.DAY_OF_WEEK is 1 for Sunday, so WEEKS must start with Sunday.
		return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 当前月份，1 到 12
	 */
	public static String getMonth() {
		// Calendar.MONTH counts from 0, so January gives "1".
		return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
	}

	public static String getYear() {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为 "MM-dd HH:mm"，例如 "2020-01-05 14:03:09" -> "01-05 14:03"；
	 * 解析不了时原样返回
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			// New formatters on each call, since SimpleDateFormat instances are not safe to share
			// between threads.
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat out = new SimpleDateFormat("MM-dd HH:mm");
			return out.format(in.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
