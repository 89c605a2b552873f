/*
 * Shows a pageable news list for category code 13, fetched over the network or, without a
 * connection, rebuilt from the JSON cached under news_observe_json. initView sets up the retry
 * panel, the refresh and load-more listeners and item clicks; initdata then makes the first load.
 * Requests are tagged 1, 3 or 4, and the handler's matching cases replace or extend news_Lists.
 * news_Lists, news_adapter and flag_news_icon are shared by the listeners, onResume and the
 * handler. A successful first load or pull refresh rebuilds the adapter and overwrites the cache.
 */
package com.norrono.xinhuayou.view.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.adapter.news.NewsAdapter;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.entitiy.news.News_List;
import com.norrono.xinhuayou.util.DensityUtil;
import com.norrono.xinhuayou.util.JsonUtil;
import com.norrono.xinhuayou.util.NetworkUtil;
import com.norrono.xinhuayou.util.Utils;
import com.norrono.xinhuayou.view.customview.XListView;

import java.util.List;

public class NewsFragmentObserve extends Fragment {
	private View view;
	private int type = 13;
	/**
	 * Stays false through the first onResume so that resume does not re-request what initdata
	 * already asked for. Opening an article sets it false again, so the next resume skips the
	 * timed reload.
	 */
	private boolean flag = false;
	private XListView lv_news;
	private List<News_List> news_Lists;
	/**
	 * The no-image setting captured when the adapter was last built; a mismatch in onResume makes
	 * the adapter redraw its rows.
	 */
	private boolean flag_news_icon;
	private NewsAdapter news_adapter;
	private FrameLayout fl_fragmen;
	private RelativeLayout rel_jiazai_erro;//加载失败界面
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The inflated view is kept and reused when the fragment's view is recreated, so the list
		 // keeps its contents.
		 if (view == null) {  
	         view = inflater.inflate(R.layout.activity_news_content, null);  
	    }  
	    // A kept view may still be attached to the previous container; Android will not add a view
	    // that already has a parent, so it is removed.
	    ViewGroup parent = (ViewGroup) view.getParent();  
        if (parent != null) {  
            parent.removeView(view);  
         } 
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata uses lv_news, fl_fragmen and rel_jiazai_erro, so initView has to assign them
		// first.
		initView();
		initdata();
	}
	private void initdata() {
		// The offline branch hides the loading overlay itself and shows either the cached list or,
		// when the cache is missing or empty, the retry panel. The online branch leaves the
		// overlay for the handler's case 1.
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			NewsController.getNewsList(type, 1, 20, handler, 1);
		} else {
			Utils.initToast(getActivity(), "请检查当前网络连接！");
			String result1 = NewsController.getFNewsJson(getActivity(), "news_observe_json");
			news_Lists = JsonUtil.getNewsList(result1);
			if (news_Lists != null&&news_Lists.size()>0) {
				news_adapter = new NewsAdapter(getActivity(),news_Lists);
				lv_news.setAdapter(news_adapter);
				flag_news_icon= NewsController.getNewsIcon(getActivity());
				lv_news.setVisibility(View.VISIBLE);
			}else{
				rel_jiazai_erro.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		//监听设置无图模式,若有改变刷新数据list
		if (NewsController.getNewsIcon(getActivity())!=flag_news_icon) {
			if (news_adapter!=null) {
				news_adapter.notifyDataSetChanged();
			}
		}
		
		// A fresh page 1 is fetched only when all of these hold: a resume after the first, a
		// network, a loaded list, and Utils.getTimeUnix returning true for News_observe and 10.
		// Each successful load restamps that key through setTimeUnix.
		if (flag&&NetworkUtil.isNetworkConnected(getActivity())&&Utils.getTimeUnix(getActivity(),"News_observe",10)&&news_Lists!=null) {
			NewsController.getNewsList(type, 1, 20, handler, 1);	
			fl_fragmen.setVisibility(View.VISIBLE);
		}
		super.onResume();
		flag = true;
	}
	private void initView() {
		lv_news = (XListView) getView().findViewById(R.id.lv_news);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_news.setPullLoadEnable(true);
		rel_jiazai_erro = (RelativeLayout) getView().findViewById(R.id.rel_jiazai_erro);
		rel_jiazai_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				initdata();
			}
		});
		lv_news.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (NetworkUtil.isNetworkConnected(getActivity())) {
					NewsController.getNewsList(type, 1, 20, handler, 3);	
				} else {
					Utils.initToast(getActivity(), "请检查当前网络连接！");
					// Without a network no reply will come, so the spinner is stopped here.
					lv_news.stopRefresh();
				}
			}
			@Override
			public void onLoadMore() {
				if (news_Lists!=null) {
					if (NetworkUtil.isNetworkConnected(getActivity())) {
						// The page number comes from the pages held, a part-filled one counting
						// whole. For example, 40 items ask for page 3, 25 items page 3, 20 items page
						// 2, and any count under 20 also asks for page 2.
						if (news_Lists.size()>=20) {
							NewsController.getNewsList(type, (news_Lists.size()+19)/20+1, 20, handler, 4);
						}else{
							NewsController.getNewsList(type, news_Lists.size()/20+2, 20, handler, 4);
						}
					} else {
						Utils.initToast(getActivity(), "请检查当前网络连接！");
						lv_news.stopLoadMore();
					}
				}
			}
		});
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Item indexes are shifted by one: position 1 opens news_Lists item 0.
				intent.putExtra("News_ReferUrl", news_Lists.get(position-1).getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position-1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				flag = false;
			}
		});
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to go to.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1://第一次刷新数据
				String reult1 = msg.obj.toString();
				// A failed or empty reply keeps the list already shown.
				List<News_List> got1 = JsonUtil.getNewsList(reult1);
				if (got1 != null && got1.size() > 0) {
					news_Lists = got1;
					NewsController.setNewsJson(getActivity(), "news_observe_json", reult1);					
					news_adapter = new NewsAdapter(getActivity(),news_Lists);
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_observe");//设置时间
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					lv_news.setVisibility(View.VISIBLE);//显示布局
				}else{
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// The loading overlay is hidden whether the request succeeded or not; the retry
				// panel shows while no list has loaded.
				fl_fragmen.setVisibility(View.GONE);//隐藏框框
				rel_jiazai_erro.setVisibility(news_Lists == null ? View.VISIBLE : View.GONE);
				break;
			case 3://下拉刷新数据
				String reult3 = msg.obj.toString();
				List<News_List> got3 = JsonUtil.getNewsList(reult3);
				if (got3 != null && got3.size() > 0) {
					news_Lists = got3;
					NewsController.setNewsJson(getActivity(), "news_observe_json", reult3);					
					news_adapter = new NewsAdapter(getActivity(),news_Lists);
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_observe");//设置时间
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					Utils.initToast(getActivity(), "数据更新成功！");
				}else{
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// Case 4 disables paging when a page comes back empty; a refresh restarts from
				// page 1, so paging is enabled again.
				lv_news.setPullLoadEnable(true);
				lv_news.removeFooterView(DensityUtil.dip2px(getActivity(), 60));
				lv_news.stopRefresh();
				break;
			case 4://上拉加载更多数据
				String result4 = msg.obj.toString();
				List<News_List> news_Lists2 = JsonUtil.getNewsList(result4);
				// A null list signals an unparseable reply. An empty one means there are no more
				// pages, and load-more stays off until a pull refresh.
				if (news_Lists2!=null) {
					if(news_Lists2.size()>0){
						// Extends the same list object the adapter shows, so existing rows stay
						// put and only new ones appear below.
						news_Lists.addAll(news_Lists2);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
						
					}else{
						Utils.initToast(getActivity(), "没有更多数据！");
						lv_news.setPullLoadEnable(false);
						lv_news.removeFooterView(1);
					}
					
				}else{
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				lv_news.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	
}
