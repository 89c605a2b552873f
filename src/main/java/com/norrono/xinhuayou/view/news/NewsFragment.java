/*
 * Builds a tabbed news screen: a scrollable strip of radio buttons, one per tabTitle entry, with
 * an underline indicator, above a ViewPager that holds one child fragment per tab. The strip and
 * the pager drive each other by index. A page change clicks the button with the same index, and a
 * checked button animates the indicator, switches the pager and scrolls the strip.
 * onActivityCreated must run initView before setListener, because the listeners are attached to
 * views that initView finds. onResume rewrites the date labels each time the fragment comes back.
 */
package com.norrono.xinhuayou.view.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.adapter.calendar.ViewPagerAdapter;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.util.DensityUtil;
import com.norrono.xinhuayou.util.WhatDayUtil;
import com.norrono.xinhuayou.view.customview.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment{
	private View view;
	private RadioGroup rg_nav_content;							// 顶部导航接口
	private ImageView iv_nav_indicator;							// 切换Tab标签下面的线
	private ImageView iv_nav_left,iv_nav_right;					// 顶部导航两边的按钮
	private RelativeLayout rl_nav;
	private ViewPager mViewPager;								// 用来放置界面切换
	/**
	 * Width in pixels given to the indicator image: 24dp converted for the screen density in
	 * initView.
	 */
	private int indicatorWidth;
	private TextView main_actionbar_regiht, tv_main_logo,tv_tiltle_date,tv_tiltle_date2;
	private ImageView iv_main_logo;
	private SyncHorizontalScrollView mHsv;						// 顶部导航接口
	/**当前指示器距离左侧的距离*/
	private int currentIndicatorLeft = 0;
	public static final String ARGUMENTS_NAME = "arg";
	/**
	 * Button i gets id i and is paired with page i, so this array and the fragments list built in
	 * initView must match in length and order; both hold eight entries.
	 */
	public static String[] tabTitle={"新华油新闻","机构评论","分析师评论","投行评论","经济数据","行业动态","媒体报道","每周资讯"};
	private List<Fragment> fragments;							//容纳子Fragment的集合
	private LayoutInflater mInflater;
	/**
	 * Set by initNavigationHSV and kept so that onPageSelected can switch the first tab's text
	 * colour.
	 */
	private RadioButton rb_first ;
	//子界面对象
	private NewsFragmentWorld          news_world;
	private NewsFragmentExposure       news_exposure;
	private NewsFragmentForeignExchange news_foreign_exchange;
	private NewsFragmentNobleMetal     news_noble_metal;
	private NewsFragmentTrade          news_trade;
	private NewsFragmentObserve        news_observe;
	private NewsFragmentPolicy         news_policy;
	private NewsFragmentHot            news_hot;
	private NewsFragmentImportant      news_important;
	private NewsFragmentAnalyst        news_analyst;
	private NewsFragmentInstitution    news_institution;
	private NewsFragmentInvestment     news_investment;
	private NewsFragmentBank		   news_bank;
	private NewsFragmentData		   news_data;
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The inflated view is kept across calls and reused, so it is first detached from any
			// former parent: a view can belong to only one parent, and adding it again would
			// throw.
			if (view == null) {
				view = inflater.inflate(R.layout.actvity_newsment, null);
			}
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent != null){
				parent.removeView(view);
			}
			return view;
		}
	    @Override
	    public void onResume() {
	    	// The labels are refreshed on every resume, not only when the fragment is first
	    	// created.
	    	setDate();
			super.onResume();
		}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 		
		// Runs each time the view is attached, so even a reused view gets fresh child fragments
		// and a new pager adapter.
		initView();	
	    setListener();
	    setActionBar();
	}
	
	private void initView() {
		//顶部导航接口
		rl_nav = (RelativeLayout) getView().findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView)getView().findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) getView().findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) getView().findViewById(R.id.iv_nav_indicator);
		indicatorWidth = DensityUtil.dip2px(getActivity(), 24);	// a strip button's side padding: fits under any button
		iv_nav_left = (ImageView) getView().findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) getView().findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_news);
		//第一次进入创建子界面对象
		news_world =         new NewsFragmentWorld();
		news_hot =           new NewsFragmentHot();
		news_important =     new NewsFragmentImportant();
		news_analyst =       new NewsFragmentAnalyst();
		news_institution =   new NewsFragmentInstitution();
		news_investment =    new NewsFragmentInvestment();
		news_bank =			 new NewsFragmentBank();
		news_data =			 new NewsFragmentData();
		fragments=new ArrayList<Fragment>();
		fragments.add(news_world);
		fragments.add(news_institution);
		fragments.add(news_analyst);
		fragments.add(news_investment);
		fragments.add(news_data);
		fragments.add(news_hot);
		fragments.add(news_important);
		fragments.add(news_bank);
		// The indicator's width is fixed here, overriding the width from the layout.
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		
		mHsv.setSomeParam(rl_nav, iv_nav_left,iv_nav_right,getActivity());		
		mInflater = LayoutInflater.from(getActivity());
		// The buttons are built before setListener attaches the checked-change listener, so the
		// click on the first button moves neither the indicator nor the pager.
		initNavigationHSV();
		
		// The child fragment manager nests the page fragments inside this one, so their lifecycle
		// follows it.
		mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
	}
 
	private void setListener(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//由于在切换nav时，也会调用该方法，所以会有些冗余。
				if(rg_nav_content!=null && rg_nav_content.getChildCount() > position ){
					
	                    // All tabs drop to size 16 before the selected one is raised to 18, so
	                    // only one tab is enlarged at a time.
	                    for (int j = 0; j < rg_nav_content.getChildCount(); j++) {  
	                    	((RadioButton) rg_nav_content.getChildAt(j)).setTextSize(16);  
	                    }  
					rg_nav_content.getChildAt(position).performClick() ;	
					((RadioButton)rg_nav_content.getChildAt(position)).setTextSize(18);
				}
				// The first tab is white only while page 0 is shown.
				if (rb_first!=null && position!=0) {
					 rb_first.setTextColor(getActivity().getResources().getColor(R.color.toumingcolor));
				}
				if (position==0) {
					 rb_first.setTextColor(getActivity().getResources().getColor(R.color.white));						 
				}
			}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) { 
					
				}

				@Override
				public void onPageScrollStateChanged(int arg0) { 
				
				}
				});
		// 关键代码 导航栏选择切换
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
               // 这个判断是为了实现两个功能 1.初始化NavHorizontalScroll 2.点击按钮下方滑动条跟着移动
				if(rg_nav_content.getChildAt(checkedId)!=null){   
					// The animation runs from where the last one ended to the checked button's
					// left edge. fillAfter keeps the image drawn at the end point, because a view
					// animation moves only the drawing, not the layout.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, rg_nav_content.getChildAt(checkedId).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					// 执行位移动画
					iv_nav_indicator.startAnimation(animation); 
					mViewPager.setCurrentItem(checkedId); 				// ViewPager 跟随一起 切换
					// Updated only after the animation is built, so the next move starts from this
					// button.
					currentIndicatorLeft = rg_nav_content.getChildAt(checkedId).getLeft();
					// Scrolls so the checked button sits where the third button sits, leaving two
					// buttons visible to its left. For example, with 100px buttons left(2) is 200,
					// so tab 5 scrolls to 500 - 200 = 300, while tabs 0 and 1 aim at -200, at or
					// before the start. At least three buttons are required, because getChildAt(2)
					// is always read.
					mHsv.smoothScrollTo((checkedId>1?rg_nav_content.getChildAt(checkedId).getLeft():0)-rg_nav_content.getChildAt(2).getLeft(), 0);
				}
			}
		});
	}
 	/**
	 * HorizontalScrollView头部
	 */
	private void initNavigationHSV() {
		// initView runs again on a reused view, so the old buttons are cleared to avoid
		// duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			// The button is inflated without a parent, which drops the layout params from its XML,
			// so they are set explicitly below.
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The first button gets style1 plus the white, enlarged text that matches page 0; the
			// last gets style2 and the rest style3. With a single title, only the first branch
			// applies.
			if (i==0) {
				rb_first=rb;
				rb.setTextColor(getActivity().getResources().getColor(R.color.white));
				rb.setTextSize(18);
				rb.setBackgroundResource(R.drawable.lable_textview_style1);
			}else if (i==tabTitle.length-1) {
				rb.setBackgroundResource(R.drawable.lable_textview_style2);				
			}else{
				rb.setBackgroundResource(R.drawable.lable_textview_style3);
			}
			rg_nav_content.addView(rb);
		}
		rg_nav_content.getChildAt(0).performClick();
	}
	private void setActionBar(){
		// These views are looked up in the host activity's layout, not this fragment's, so they
		// must exist there by onActivityCreated.
		main_actionbar_regiht =		(TextView) 		getActivity().findViewById(R.id.main_actionbar_regiht);
		tv_main_logo = 			(TextView) 		getActivity().findViewById(R.id.tv_main_logo);
		iv_main_logo = 			(ImageView) 	getActivity().findViewById(R.id.iv_main_logo);
		iv_main_logo.setVisibility(View.VISIBLE);
		tv_main_logo.setVisibility(View.GONE);
		new SetActionBarController().setActionBarIcon(main_actionbar_regiht,0);				
	}
	/**
	 * 设置日期时间
	 */
	private void setDate(){
		// Relies on getView() being non-null, which holds from onCreateView until the view is
		// destroyed, so it is safe to call from onResume.
		tv_tiltle_date = (TextView) getView().findViewById(R.id.tv_tiltle_date);       	//设置标题栏日期显示
		tv_tiltle_date2 = (TextView) getView().findViewById(R.id.tv_tiltle_date2);	    //设置标题栏时间段显示
		tv_tiltle_date.setText(WhatDayUtil.getDate("yyyy-MM-dd ")+" "+WhatDayUtil.getWeek());
		tv_tiltle_date2.setText(WhatDayUtil.getHours());
	}
}
