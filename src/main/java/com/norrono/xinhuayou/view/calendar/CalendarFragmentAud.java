package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentAud extends CalendarFragmentWhole {
	public CalendarFragmentAud() {
		currency = "AUD";
	}
}
