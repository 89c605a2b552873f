package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentBuck extends CalendarFragmentWhole {
	public CalendarFragmentBuck() {
		currency = "USD";
	}
}
