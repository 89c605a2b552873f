package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentCad extends CalendarFragmentWhole {
	public CalendarFragmentCad() {
		currency = "CAD";
	}
}
