package com.dalleto.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类说明：日期工具类（月份均为1-12）
 */
public class CalenderUtil {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	public static String getCurrentTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 一周后的日期
	 */
	public static String getNextWeek(String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}

	/**
	 * "yyyy-MM-dd" 转为 {年, 月, 日}
	 */
	public static int[] calendarToInt(String date) {
		Calendar calendar = parse(date, "yyyy-MM-dd");
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH) };
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转为 {年, 月, 日, 时, 分}
	 */
	public static int[] timeToInt(String time) {
		Calendar calendar = parse(time, "yyyy-MM-dd HH:mm");
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE) };
	}

	public static String formatDate(int year, int month, int day) {
		return year + "-" + DataUtil.formatTime(month) + "-" + DataUtil.formatTime(day);
	}

	public static String formatTime(int hour, int minute) {
		return DataUtil.formatTime(hour) + ":" + DataUtil.formatTime(minute);
	}

	/**
	 * 星期几："一".."日"
	 */
	public static String getWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * @return a早于b返回-1，相等返回0，晚于返回1
	 */
	public static int compareDate(String a, String b, String format) {
		int result = parse(a, format).compareTo(parse(b, format));
		return result < 0 ? -1 : (result > 0 ? 1 : 0);
	}

	private static Calendar parse(String date, String format) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(format).parse(date));
		} catch (ParseException e) {
			// 格式不对时使用当前时间
		}
		return calendar;
	}
}
