/*
 * Lists type-25 news 20 items per page with pull-to-refresh and load more, and caches the latest
 * first page under "news_trade_json" for when the network is down. After the widgets are bound in
 * onActivityCreated, initdata either requests page 1 or falls back to the cache. Every getNewsList
 * call passes a code (1 for the initial or resume load, 3 for a refresh, 4 for the next page) that
 * the handler switches on to decide whether to replace or extend the shared list. onResume reloads
 * only after the first resume, and only when the time key "News_trade" stamped by good replies
 * allows it.
 */
package com.norrono.xinhuayou.view.myown;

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
import com.norrono.xinhuayou.view.news.NewsNewTextActivity;

import java.util.List;

/**
 * 贸易
 * 
 */

public class OwnFragmentTrade extends Fragment{
	private List<News_List> news_Lists;// 新闻列表
	private NewsAdapter news_adapter; // 新闻列表适配器
	/**
	 * Holds the icon setting seen when the adapter was last created; onResume compares it with the
	 * current value.
	 */
	private boolean flag_news_icon;

	private XListView lv_news;// 下拉刷新控件

	private int type = 25;// 新闻类型

	/**
	 * Cached root view, inflated on the first onCreateView only and returned on each later call.
	 */
	private View view;
	/**
	 * Skips the reload check on the first onResume and again after returning from a detail page.
	 */
	private boolean flag = false;
	private RelativeLayout rel_jiazai_erro;
	/**
	 * Covers the list while a resume reload is in flight; case 1 of the handler hides it again.
	 */
	private FrameLayout fl_fragmen;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_news_content, null);

		}
		// Android forbids adding a view that already has a parent, so the cached view is removed
		// from its former container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata uses lv_news, rel_jiazai_erro and fl_fragmen, which are set only by initView.
		initView();
		initdata();
	}
	private void initdata() {

		if (NetworkUtil.isNetworkConnected(getActivity())) {
			// 如果网络是连通的，则发送网络请求
			NewsController.getNewsList(type, 1, 20, handler, 1);
		} else {
			// 如果网络未连通，则在提示用户，打开离线数据
			Utils.initToast(getActivity(), "请检查当前网络连接！");
			// Offline fallback that uses the reply text stored by cases 1 and 3 of the handler.
			String result = NewsController.getFNewsJson(getActivity(),
					"news_trade_json");
			news_Lists = JsonUtil.getNewsList(result);
			if (news_Lists != null && news_Lists.size() > 0) {
				// 如果内存中json转实体结果不为空，则展示数据
				news_adapter = new NewsAdapter(getActivity(), news_Lists);
				lv_news.setAdapter(news_adapter);
				flag_news_icon = NewsController.getNewsIcon(getActivity());
				lv_news.setVisibility(View.VISIBLE);
			} else {
				// 如果内存中json转实体结果为空，则展示无网络的显示
				rel_jiazai_erro.setVisibility(View.VISIBLE);
			}
			fl_fragmen.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		// The adapter is told to redraw only when the setting changed while away; without an
		// adapter, there is nothing to redraw yet.
		if (NewsController.getNewsIcon(getActivity()) != flag_news_icon) {
			if (news_adapter != null) {
				news_adapter.notifyDataSetChanged();
				flag_news_icon = NewsController.getNewsIcon(getActivity());
			}
		}
		if (flag) {
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				// A timed reload needs a list already loaded and getTimeUnix returning true for
				// "News_trade".
				if (Utils
						.getTimeUnix(getActivity(), "News_trade", 10)
						&& news_Lists != null) {
					NewsController.getNewsList(type, 1, 20, handler, 1);
					fl_fragmen.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
		// The first resume comes right after initdata, so setting flag only here keeps it from
		// loading twice.
		flag = true;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		lv_news = (XListView) getView().findViewById(R.id.lv_news);
		fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_news.setPullLoadEnable(true);
		rel_jiazai_erro = (RelativeLayout) getView().findViewById(
				R.id.rel_jiazai_erro);
		rel_jiazai_erro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initdata();
			}
		});
		// 设置下来样式监听
		lv_news.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 通过判断当前网络是否连通，来判断进行在线刷新还是显示离线数据
				if (NetworkUtil.isNetworkConnected(getActivity())) {
					NewsController.getNewsList(type, 1, 20, handler, 3);
				} else {
					Utils.initToast(getActivity(), "请检查当前网络连接！");
					// Without a network the pull header is closed and the current rows stay.
					lv_news.stopRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				// 判断是否有数据，没有则不进行加载
				if (news_Lists != null) {
					// 每次加载更多就更新列表中的数据
					// 通过网络请求更多数据,先判断当前网络是否连通
					if (NetworkUtil.isNetworkConnected(getActivity())) {
						// Requested page is based on items held, 20 per page. 60 items requests
						// page 4, 30 requests page 3, and 10 requests page 2.
						if (news_Lists.size() >= 20) {
							// 网络连通则进行数据加载
							NewsController.getNewsList(type, (news_Lists.size()
									+ 19) / 20 + 1, 20, handler, 4);
						} else {
							NewsController.getNewsList(type, news_Lists.size()
									/ 20 + 2, 20, handler, 4);
						}

					} else {
						Utils.initToast(getActivity(), "请检查当前网络连接！");
						lv_news.stopLoadMore();
					}

				}
			}

		});
		// 点击列表项进入新闻详情
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// List index is position minus one: tapping position 1 opens item 0.
				intent.putExtra("News_ReferUrl", news_Lists.get(position - 1)
						.getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position - 1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				// Lets the return from the detail screen skip the timed reload in onResume.
				flag = false;
			}
		});

	}

	/**
	 * Handles every reply for this fragment's requests by msg.what, the code given as the
	 * request's last argument, with the reply text in msg.obj.
	 */
	private Handler handler = new Handler() {
		List<News_List> news_Lists1;

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to go to.
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				// 在线更新数据
				String reult1 = msg.obj.toString();
				// A failed or empty reply keeps the list already shown.
				List<News_List> got1 = JsonUtil.getNewsList(reult1);
				if (got1 != null && got1.size() > 0) {
					news_Lists = got1;
					NewsController.setNewsJson(getActivity(),
							"news_trade_json", reult1);
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					// A fresh adapter holds only the new first page, and later load-more requests
					// page on from its size.
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_trade");
					lv_news.setVisibility(View.VISIBLE);
					flag_news_icon = NewsController.getNewsIcon(getActivity());
				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				fl_fragmen.setVisibility(View.GONE);
				// The retry panel shows while no list has loaded.
				rel_jiazai_erro.setVisibility(news_Lists == null ? View.VISIBLE : View.GONE);
				break;

			case 3:
				// 处理刷新数据
				String reult3 = msg.obj.toString();
				List<News_List> got3 = JsonUtil.getNewsList(reult3);
				if (got3 != null && got3.size() > 0) {
					news_Lists = got3;
					NewsController.setNewsJson(getActivity(),
							"news_trade_json", reult3);
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_trade");
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					Utils.initToast(getActivity(), "数据更新成功！");
				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// Refresh restarts paging, so load more is re-enabled even if an empty page had
				// turned it off.
				lv_news.setPullLoadEnable(true);
				lv_news.removeFooterView(DensityUtil.dip2px(getActivity(),
						60));
				lv_news.stopRefresh();
				break;
			case 4:
				// 处理加载更多数据
				String result4 = msg.obj.toString();
				news_Lists1 = JsonUtil.getNewsList(result4);
				if (news_Lists1 != null) {
					if (news_Lists1.size() > 0) {
						// Grows the list the adapter already holds, so the next page number
						// computed in onLoadMore moves forward.
						news_Lists.addAll(news_Lists1);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					} else {
						Utils.initToast(getActivity(), "没有更多数据！");
						// No items came back, so load more is disabled until the next refresh.
						lv_news.setPullLoadEnable(false);
						lv_news.removeFooterView(1);
					}

				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// Ends the loading footer whether the page was added, empty, or failed to parse.
				lv_news.stopLoadMore();
				break;

			default:
				break;
			}
		}

	};
}
