package com.norrono.xinhuayou.view.calendar;

public class CalendarFragmentEuro extends CalendarFragmentWhole {
	public CalendarFragmentEuro() {
		currency = "EUR";
	}
}
