package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentRmb extends CalendarFragmentWhole {
	public CalendarFragmentRmb() {
		currency = "CNY";
	}
}
