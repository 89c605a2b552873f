package com.norrono.xinhuayou.controller;

import android.content.Context;
import android.os.Handler;

import com.norrono.xinhuayou.util.WhatDayUtil;

/**
 * 财经日历：选中的日期与日历请求
 */
public class CalendarController {

	public static void setCalendarDate(Context context, String date) {
		context.getSharedPreferences("calendar", Context.MODE_PRIVATE).edit()
				.putString("calendar_date", date).commit();
	}

	/** 选中的日期，未选时为今天 */
	public static String getCalendarDate(Context context) {
		return context.getSharedPreferences("calendar", Context.MODE_PRIVATE)
				.getString("calendar_date", WhatDayUtil.getDate("yyyy-MM-dd"));
	}

	/** 请求date这一天currency（空为全部）的日历，日期按yyyy-MM-dd发送 */
	public static void getCalendarList(String date, String currency, Handler handler, int what) {
		String day = WhatDayUtil.getDateString2("yyyy-MM-dd", WhatDayUtil.getDate2("yyyy-MM-dd", date));
		NewsController.get("/calendar?date=" + day + "&currency=" + NewsController.encode(currency),
				handler, what);
	}
}
