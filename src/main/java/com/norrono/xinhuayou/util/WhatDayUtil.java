package com.norrono.xinhuayou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期、星期、时间段
 */
public class WhatDayUtil {
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 按格式返回今天的日期 */
	public static String getDate(String format) {
		return getDateString2(format, new Date());
	}

	/** 今天星期几 */
	public static String getWeek() {
		return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 当前时间段 */
	public static String getHours() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 6) {
			return "凌晨";
		} else if (hour < 12) {
			return "上午";
		} else if (hour < 13) {
			return "中午";
		} else if (hour < 18) {
			return "下午";
		}
		return "晚上";
	}

	/** 按格式输出日期 */
	public static String getDateString2(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	/** 按格式解析日期，无法解析时返回null */
	public static Date getDate2(String format, String date) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
