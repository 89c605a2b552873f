/*
 * Checks the calendar tab against a fixture of dated events. calendarTab writes the fixture,
 * starts MainActivity and moves its tab host to the third tab. events then clicks a currency
 * title, waits until the pager shows that page with an adapter, and reads every row's event text.
 * One test checks titles, the action bar date and filtering by currency; the other picks days in
 * the date dialog.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrono.xinhuayou.util.WhatDayUtil;
import com.norrono.xinhuayou.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class CalendarTest extends AppTest {
	private FragmentActivity a;

	private FragmentActivity calendarTab() throws Exception {
		String today = WhatDayUtil.getDate("yyyy-MM-dd");
		// Each row holds date, time, currency code, event text, importance and three more fields;
		// only the CNY and USD rows fall on today, so the default view lists just those two.
		write("calendar.tsv", today + "\t09:00\tCNY\t人民币事件\t高\t1\t2\t3",
				today + "\t10:00\tUSD\t美元事件\t中\t1\t2\t3",
				"2026-03-05\t08:30\tEUR\t三月事件\t低\t1\t2\t3");
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		return a;
	}

	/** The events listed on page i, after choosing its title. */
	private List<String> events(int i) {
		((RadioGroup) a.findViewById(R.id.rg_nav_content)).getChildAt(i).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_calendar);
		// Both conditions are needed because the page's fragment may not have its list and adapter
		// yet when the click returns; list runs inside the lambda so each check looks the view up
		// afresh.
		waitFor(() -> pager.getCurrentItem() == i && list(pager, i).getAdapter() != null);
		List<String> events = new ArrayList<String>();
		ListView list = list(pager, i);
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			// Rows are read through the adapter rather than from the ListView's children, so rows
			// not on screen are counted too.
			events.add(((TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.tv_calendar_event)).getText().toString());
		}
		return events;
	}

	private static ListView list(ViewPager pager, int i) {
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void tabShowsCurrenciesTodayAndEachPageItsCurrencysEvents() throws Exception {
		calendarTab();
		idle();
		List<String> titles = texts(a.findViewById(R.id.rg_nav_content));
		assertEquals("[全部, 人民币, 美元, 欧元, 日元, 英镑, 瑞郎, 澳元, 加元, 纽元]", titles.toString());
		assertEquals(WhatDayUtil.getDate("MM/dd yy"), ((TextView) a.findViewById(R.id.main_actionbar_regiht)).getText().toString());
		assertEquals("[人民币事件, 美元事件]", events(0).toString());
		assertEquals("[美元事件]", events(2).toString());
		// Page 3 is 欧元, and its only event is not dated today, so it is empty.
		assertEquals("[]", events(3).toString());
	}

	@Test
	public void pickedDayWithoutZeroPaddingShowsThatDaysEvents() throws Exception {
		calendarTab();
		idle();
		a.findViewById(R.id.main_actionbar_regiht).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 2 is March; the header then reads 03/05 26.
		picker.updateDate(2026, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("03/05 26", ((TextView) a.findViewById(R.id.main_actionbar_regiht)).getText().toString());
		assertEquals("[三月事件]", events(0).toString());
		assertEquals("[三月事件]", events(3).toString());
		a.findViewById(R.id.main_actionbar_regiht).performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// No fixture row falls on 2026-03-06, so even the all-currencies page comes back empty.
		picker.updateDate(2026, 2, 6);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[]", events(0).toString());
	}
}
