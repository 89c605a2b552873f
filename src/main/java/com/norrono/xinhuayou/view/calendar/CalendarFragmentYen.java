package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentYen extends CalendarFragmentWhole {
	public CalendarFragmentYen() {
		currency = "JPY";
	}
}
