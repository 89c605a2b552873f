/*
 * Builds a three-tab news screen: a horizontally scrolling strip of radio buttons sits above a
 * ViewPager that holds three child news fragments, and a small indicator image slides under the
 * checked tab. onActivityCreated runs the setup in a fixed order. initView finds the views,
 * creates the pages and fills the tab strip. setListener then links the strip and the pager, so
 * swiping to a page clicks its tab, and checking a tab slides the indicator and turns to that
 * page. setActionBar relabels views owned by the host activity. Each tab button takes its index as
 * its view id, and that id serves as both child index and page index, so tabTitle and the fragment
 * list must keep the same length and order.
 */
package com.norrono.xinhuayou.view.myown;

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

public class OwnFragment extends Fragment
{
    private TextView main_actionbar_regiht;
    private TextView tv_tiltle_date, tv_tiltle_date2;
    
    private ImageView iv_main_logo;
    private TextView tv_main_logo;
    
    private OwnFragmentTrade news_trade;
    private OwnFragmentNobleMetal news_noble_metal;
    private OwnFragmentForeignExchange news_foreign_exchange;
    
    /**
     * Inflated once and kept when the view is re-created; onCreateView hands back this same
     * instance each time.
     */
    private View view;

    public final static String ARGUMENTS_NAME = "arg";

    /**
     * Tab labels: their count sets how many radio buttons the strip gets, and label i must match
     * the page at index i in fragments.
     */
    public static String[] tabTitle = new String[] { "投资者教育", "公告", "会员新闻" };
    private List<Fragment> fragments;
    private SyncHorizontalScrollView mHsv;
    private ImageView iv_nav_left, iv_nav_right;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private RelativeLayout rl_nav;
    private ViewPager mViewPager;
    private LayoutInflater mInflater;
    /**
     * First tab button, set by initNavigationHSV so that onPageSelected can recolour it later.
     */
    private RadioButton rb_first;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cached view is reused, and if it is still attached to a former parent it is detached
        // first, because adding a view that already has a parent throws IllegalStateException.
        if(view==null){
            view=inflater.inflate(R.layout.actvity_ownment,null);
        }
        ViewGroup parent=(ViewGroup)view.getParent();
        if(parent!=null){
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initNavigationHSV clicks the first tab inside initView before setListener
        // attaches the checked-change listener, so the screen starts on tab 0 without sliding the
        // indicator or scrolling the strip.
        initView();
        setListener();
        setActionBar();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void setDate()
    {
        tv_tiltle_date = (TextView) getView().findViewById(R.id.tv_tiltle_date);
        tv_tiltle_date2 = (TextView) getView().findViewById(R.id.tv_tiltle_date2);
        tv_tiltle_date.setText(WhatDayUtil.getDate("yyyy-MM-dd ") + " " + WhatDayUtil.getWeek());
        tv_tiltle_date2.setText(WhatDayUtil.getHours());
    }

    private void initView()
    {
        rl_nav = (RelativeLayout) getView().findViewById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) getView().findViewById(R.id.mHsv);
        rg_nav_content = (RadioGroup) getView().findViewById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) getView().findViewById(R.id.iv_nav_indicator);
        indicatorWidth = DensityUtil.dip2px(getActivity(), 24);    // a strip button's side padding: fits under any button
        iv_nav_left = (ImageView) getView().findViewById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) getView().findViewById(R.id.iv_nav_right);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_own);
        // The pages must exist before the adapter is built at the end of this method.
        initFragment();

        // The indicator is only sized here; its horizontal place comes solely from the translate
        // animation in the checked-change listener.
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());

        mInflater = LayoutInflater.from(getActivity());
        initNavigationHSV();
        // Child fragment manager, because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));

    }

    /**
     * Left edge in pixels where the indicator last came to rest; it starts at 0 under the first
     * tab and is the start point of the next slide.
     */
    private int currentIndicatorLeft = 0;
    private int indicatorWidth;

    private void setListener()
    {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Guards against a page index with no matching button. Every button is reset to
                // size 16 and the chosen one is set to 18, then it is clicked so the
                // checked-change listener moves the indicator; that listener's setCurrentItem then
                // asks for the page already showing.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position)
                {
                    for (int i = 0; i < rg_nav_content.getChildCount(); i++)
                    {
                        ((RadioButton) rg_nav_content.getChildAt(i)).setTextSize(16);
                    }
                    ((RadioButton) rg_nav_content.getChildAt(position)).setTextSize(18);
                    rg_nav_content.getChildAt(position).performClick();
                }
                // The first tab's text is white only while page 0 shows and takes the toumingcolor
                // colour otherwise; the other tabs keep the colour from their item layout.
                if(rb_first!=null&&position!=0){
                	rb_first.setTextColor(getActivity().getResources().getColor(R.color.toumingcolor));
                }
                if(position==0){
                	rb_first.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // 让导航条移动最左边
                if (rg_nav_content.getChildAt(checkedId) != null)
                {
                    // getChildAt(checkedId) finds the checked button because initNavigationHSV
                    // gives each button its index as its id. The indicator slides from
                    // currentIndicatorLeft to that button's left edge over 100 ms, and fill-after
                    // keeps it there once the animation ends.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft, rg_nav_content
                                    .getChildAt(checkedId).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    mViewPager.setCurrentItem(checkedId);
                    // Stored so the next slide starts from here, because a translate animation
                    // does not change the view's real layout position.
                    currentIndicatorLeft = rg_nav_content.getChildAt(checkedId)
                            .getLeft();
                    // This reads child 2, so the strip needs at least three buttons. For ids 0 and
                    // 1 the target is minus the third button's left edge, and for id 2 it is 0.
                    mHsv.smoothScrollTo((checkedId > 1 ? rg_nav_content
                            .getChildAt(checkedId).getLeft() : 0)
                            - rg_nav_content.getChildAt(2).getLeft(), 0);
                }
            }
        });

    }

    private void initNavigationHSV()
    {
        // Clearing first keeps a repeated call from stacking a second set of buttons.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++)
        {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The checked-change listener reads this id back as both the child index and the page
            // number.
            rb.setId(i);
            rb.setText(tabTitle[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The first tab is kept in rb_first and starts selected-looking: white, size 18. The last
            // and middle tabs get their own backgrounds.
            if (i == 0) {
            	rb_first=rb;
            	rb.setTextColor(getActivity().getResources().getColor(R.color.white));
            	rb.setTextSize(18);
                rb.setBackgroundResource(R.drawable.lable_textview_style1);
            } else if (i == tabTitle.length - 1) {
                rb.setBackgroundResource(R.drawable.lable_textview_style2);
            } else {
                rb.setBackgroundResource(R.drawable.lable_textview_style3);
            }
            rg_nav_content.addView(rb);
        }
        // Checks the first tab; when called from initView the listener is not attached yet, so
        // nothing animates.
        rg_nav_content.getChildAt(0).performClick();
    }

    /**
     * New instances are made on every call, so each pass through initView gives the adapter fresh
     * pages in tab order.
     */
    private void initFragment()
    {
        news_trade = new OwnFragmentTrade();
        news_noble_metal = new OwnFragmentNobleMetal();
        news_foreign_exchange = new OwnFragmentForeignExchange();
        fragments = new ArrayList<Fragment>();
        fragments.add(news_trade);
        fragments.add(news_noble_metal);
        fragments.add(news_foreign_exchange);
    }

    private void setActionBar()
    {
        // These views belong to the host activity's layout, not this fragment's, so they are
        // looked up through getActivity().
        main_actionbar_regiht = (TextView) getActivity().findViewById(R.id.main_actionbar_regiht);

        tv_main_logo = (TextView) getActivity().findViewById(R.id.tv_main_logo);
        iv_main_logo = (ImageView) getActivity().findViewById(R.id.iv_main_logo);

        iv_main_logo.setVisibility(View.GONE);
        tv_main_logo.setVisibility(View.VISIBLE);
        tv_main_logo.setText("财经快讯");

        new SetActionBarController().setActionBarIcon(main_actionbar_regiht, 0);
    }

}
