/*
 * Shows a tabbed calendar screen: a horizontal strip of radio buttons, one per tab title, sits
 * above a ViewPager with one fragment per title, built in the same order so that a tab index
 * equals a page index. onCreateView inflates the layout and turns the host activity's action-bar
 * text into a date picker trigger. onActivityCreated passes the selected date, defaulting to
 * today, to CalendarController. Each onResume rebuilds the strip, pages and adapter, then attaches
 * the listeners. Tabs and pages drive each other: a swipe clicks the matching button, and a
 * checked button moves the pager, slides the indicator and scrolls the strip.
 */
package com.norrono.xinhuayou.view.calendar;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.adapter.calendar.ViewPagerAdapter;
import com.norrono.xinhuayou.controller.CalendarController;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.util.DensityUtil;
import com.norrono.xinhuayou.util.WhatDayUtil;
import com.norrono.xinhuayou.view.customview.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarFragment extends Fragment {
	private View view;

	private CalendarFragmentWhole calendar_whole;
	private CalendarFragmentBuck calendar_buck;
	private CalendarFragmentNzd calendar_nzd;
	private CalendarFragmentAud calendar_aud;
	private CalendarFragmentChf calendar_chf;
	private CalendarFragmentPound calendar_pound;
	private CalendarFragmentCad calendar_cad;
	private CalendarFragmentYen calendar_yen;
	private CalendarFragmentRmb calendar_rmb;
	private CalendarFragmentEuro calendar_euro;

	/**
	 * Counts date-set callbacks since the picker was last opened; crateDatePickerDialog resets it
	 * to 0 and onDateSet rebuilds the pages only while it is 0.
	 */
	int i = 0;

	private TextView tv_calendar_whole;
	private TextView tv_calendar_rmb;
	private TextView tv_calendar_buck;
	private TextView tv_calendar_nzd;
	private TextView tv_calendar_aud;
	private TextView tv_calendar_chf;
	private TextView tv_calendar_pound;
	private TextView tv_calendar_cad;
	private TextView tv_calendar_yen;
	private TextView tv_calendar_euro;

	private TextView tv_main_data;

	private TextView tv_tiltle_date;
	private TextView tv_tiltle_date2;

	private List<Fragment> fragments;
	private ViewPagerAdapter fragmentPagerAdapter;

	private ViewPager viewpager;

	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private RelativeLayout rl_nav;
	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	
	/** 设置选中字体  **/
	private RadioButton rb_first;

	/**
	 * Order must match the list built in initFragment: button index doubles as page index, so
	 * "人民币" at index 1 selects calendar_rmb.
	 */
	public static String[] tabTitle = { "全部", "人民币", "美元", "欧元", "日元", "英镑",
			"瑞郎", "澳元", "加元", "纽元" };

	/**
	 * Selected date as year-month-day text; null until onActivityCreated fills in today or the
	 * picker sets it.
	 */
	private String time;

	public static final String ARGUMENTS_NAME = "arg";

	private TextView main_actionbar_regiht;

	/**
	 * 导航指示器的当前左边位置
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * 导航指示器宽度
	 */
	private int indicatorWidth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not taken from the
		// container.
		view = inflater.inflate(R.layout.actvity_calendarment, null);

		/** 设置actionbar部分的内容 **/
		setActionBar();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Null or empty means no date has been chosen yet, so today's date in "yyyy-MM-dd" form is
		// used.
		if ("".equals(time) || time == null) {
			time = WhatDayUtil.getDate("yyyy-MM-dd");
		}

		CalendarController.setCalendarDate(getActivity(), time);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		/** 初始化view里的控件 **/
		this.initView();
		// initView must run first, because setListener dereferences the views it looks up; both
		// run on every resume, so views, pages and adapter are rebuilt each time.
		this.setListener();
	}

	private void initView() {
		rl_nav = (RelativeLayout) getView().findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) getView().findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) getView().findViewById(
				R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) getView().findViewById(
				R.id.iv_nav_indicator);
		indicatorWidth = DensityUtil.dip2px(getActivity(), 24);	// a strip button's side padding: fits under any button
		iv_nav_left = (ImageView) getView().findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) getView().findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_calendar);
		
		/** 初始化ViewPager里面显示的内容 **/
		initFragment();

		// Narrows the indicator image to indicatorWidth pixels so the sliding bar has a fixed
		// width.
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());

		mInflater = LayoutInflater.from(getActivity());

		// Needs mInflater, set just above, to inflate each tab button.
		this.initNavigationHSV();

		// Uses the child fragment manager because the pages are nested inside this fragment.
		fragmentPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(fragmentPagerAdapter);
	}

	
	private void setListener() {
		
		/** 设置viewpager的监听事件 **/
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// performClick checks the button, which runs onCheckedChanged below, so a swipe
				// also moves the indicator and strip; that handler's setCurrentItem then targets
				// the page already shown.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					rg_nav_content.getChildAt(position)
							.performClick();
				}
				
				/** 设置选中的字体及颜色 **/
				if (rb_first != null && position != 0) {
					// Only the first tab's text color is managed here: grey on any other page, red
					// again on page 0.
					rb_first.setTextColor(getActivity().getResources().getColor(
							R.color.lable_text_background3));
				}
				// rb_first is not null-checked here; it relies on initView assigning it before
				// setListener runs in onResume.
				if (position == 0) {
					rb_first.setTextColor(getActivity().getResources().getColor(
							R.color.red));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		/** 设置rb的监听事件 **/
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// checkedId works as a child index because initNavigationHSV gave each
						// button its index as id. Fill-after keeps the indicator drawn at the end
						// point, since the animation does not move the view itself.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									rg_nav_content
											.getChildAt(checkedId).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);

							iv_nav_indicator.startAnimation(animation);

							mViewPager.setCurrentItem(checkedId);

							// Stored so the next animation starts where this one ended.
							currentIndicatorLeft = rg_nav_content
									.getChildAt(checkedId).getLeft();
							// For index 2 and up, the target is the button's left minus the third
							// button's left, so the checked tab lands where the third tab sits
							// unscrolled, leaving two tabs visible to its left. For index 0 or 1,
							// the target is negative and the strip returns to its start. This
							// needs at least three buttons.
							mHsv.smoothScrollTo(
									(checkedId > 1 ? rg_nav_content
											.getChildAt(checkedId).getLeft()
											: 0)
											- rg_nav_content
													.getChildAt(2).getLeft(),
									0);
						}
					}
				});
	}

	private void initNavigationHSV() {

		// Clears buttons left from an earlier resume so tabs are not duplicated.
		rg_nav_content.removeAllViews();
		
		for (int i = 0; i < tabTitle.length; i++) {

			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setTextSize(16);
			rb.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The first, last and middle buttons get different backgrounds; the first also starts
			// red and is kept in rb_first for onPageSelected.
			if (i == 0) {
				rb_first = rb;
				rb.setTextColor(getActivity().getResources().getColor(
						R.color.red));
				rb.setBackgroundResource(R.drawable.lable_textview_style1);
			} else if (i == tabTitle.length - 1) {
				rb.setBackgroundResource(R.drawable.lable_textview_style2);
			} else {
				rb.setBackgroundResource(R.drawable.lable_textview_style3);
			}
			rg_nav_content.addView(rb);
		}

		// On the first resume setListener has not attached the checked-change listener yet, so
		// this click only checks the first button.
		rg_nav_content.getChildAt(0).performClick();
	}

	/**
	 * 
	 * 创建DatePickerDialog
	 * 
	 */
	private void crateDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		
		// Reset so that only the first onDateSet after this open rebuilds the pages.
		i = 0;
		
		// The dialog opens on today's date, not on the currently selected time.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The picker's month is zero-based, so index 0 becomes "1"; month and day
						// are not zero-padded.
						time = new StringBuilder().append(year).append("-")
								.append(monthOfYear + 1).append("-")
								.append(dayOfMonth).toString();
						
						
						CalendarController.setCalendarDate(getActivity(), time);
						
						Log.i("Test","i---->"+i);
						
						// New fragment instances are handed to the existing adapter, so the pages
						// reload for the new date.
						if (i == 0) {
							initFragment();
							fragmentPagerAdapter.setFragments(fragments);
						}
						i++;

						// The label is re-rendered from time in "MM/dd yy" form after a round trip
						// through WhatDayUtil.
						main_actionbar_regiht.setText(WhatDayUtil
								.getDateString2(
										"MM/dd yy",
										WhatDayUtil.getDate2("yyyy-MM-dd",
												time)));
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
	}

	private void initFragment() {
		// Ten fresh instances on every call; list order must stay aligned with tabTitle.
		calendar_whole = new CalendarFragmentWhole();
		calendar_rmb = new CalendarFragmentRmb();
		calendar_buck = new CalendarFragmentBuck();
		calendar_euro = new CalendarFragmentEuro();
		calendar_yen = new CalendarFragmentYen();
		calendar_pound = new CalendarFragmentPound();
		calendar_chf = new CalendarFragmentChf();
		calendar_aud = new CalendarFragmentAud();
		calendar_cad = new CalendarFragmentCad();
		calendar_nzd = new CalendarFragmentNzd();
		/** 全部 **/
		fragments = new ArrayList<Fragment>();
		fragments.add(calendar_whole);
		/** 人民币 **/
		fragments.add(calendar_rmb);
		/** 美元 **/
		fragments.add(calendar_buck);
		/** 欧元 **/
		fragments.add(calendar_euro);
		/** 日元 **/
		fragments.add(calendar_yen);
		/** 英镑 **/
		fragments.add(calendar_pound);
		/** 瑞郎 **/
		fragments.add(calendar_chf);
		/** 澳元 **/
		fragments.add(calendar_aud);
		/** 加元 **/
		fragments.add(calendar_cad);
		/** 纽元 **/
		fragments.add(calendar_nzd);
	}

	/**
	 * Looks the label up in the activity's layout, not the fragment's, so it works from
	 * onCreateView. The label is set to today only when no date has been chosen; otherwise it
	 * keeps its current text.
	 */
	private void setActionBar() {

		/** 日期控件 **/
		main_actionbar_regiht = (TextView) getActivity().findViewById(
				R.id.main_actionbar_regiht);
		new SetActionBarController().setActionBarIcon(main_actionbar_regiht, 1);

		if ("".equals(time) || time == null) {
			main_actionbar_regiht.setText(WhatDayUtil
					.getDate("MM/dd yy"));
		}

		// Each click opens a new date picker dialog.
		main_actionbar_regiht.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					crateDatePickerDialog();
			}
		});
	}

	/** 设置时间 **/
	private void setDate() {

		// Reads from this fragment's view, so it can only run after onCreateView has returned.
		tv_tiltle_date = (TextView) getView().findViewById(R.id.tv_tiltle_date);
		tv_tiltle_date2 = (TextView) getView().findViewById(
				R.id.tv_tiltle_date2);

		// The date pattern ends in a space and another is appended, leaving two spaces before the
		// weekday.
		tv_tiltle_date.setText(WhatDayUtil.getDate("yyyy-MM-dd ") + " "
				+ WhatDayUtil.getWeek());

		tv_tiltle_date2.setText(WhatDayUtil.getHours());
	}
}
