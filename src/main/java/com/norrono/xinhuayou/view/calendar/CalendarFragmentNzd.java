package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentNzd extends CalendarFragmentWhole {
	public CalendarFragmentNzd() {
		currency = "NZD";
	}
}
