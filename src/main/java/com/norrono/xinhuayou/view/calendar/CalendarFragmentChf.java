package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentChf extends CalendarFragmentWhole {
	public CalendarFragmentChf() {
		currency = "CHF";
	}
}
