package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentPound extends CalendarFragmentWhole {
	public CalendarFragmentPound() {
		currency = "GBP";
	}
}
