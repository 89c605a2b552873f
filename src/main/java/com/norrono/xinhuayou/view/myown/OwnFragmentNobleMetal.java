/*
 * Shows a pull-to-refresh list of type-26 news, fetched 20 items per page through NewsController,
 * and keeps the last good first-page JSON under "news_NobleMetal_json" for offline use.
 * onActivityCreated looks up the widgets and makes the first load. Each request carries a code: 1
 * for the first load or a resume reload, 3 for a pull refresh and 4 for load more. The handler
 * switches on that code when the reply comes back. The listeners, onResume and the handler all
 * share the news list, the adapter and the icon flag, and a good reply stamps the time key
 * "News_noble_metal" that onResume checks before it reloads.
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
 * 贵金属
 * 
 */

public class OwnFragmentNobleMetal extends Fragment {
	private List<News_List> news_Lists;// 新闻列表
	private NewsAdapter news_adapter; // 新闻列表适配器
	/**
	 * Holds the NewsController.getNewsIcon value read when the current adapter was built, so
	 * onResume can tell whether the rows need redrawing.
	 */
	private boolean flag_news_icon;

	private XListView lv_news;// 下拉刷新控件

	private int type = 26;// 新闻类型

	/**
	 * Inflated once and kept, so the same widgets and listeners are reused when the fragment's
	 * view is created again.
	 */
	private View view;
	/**
	 * Stays false until the first onResume has run, so that resume does not repeat the load
	 * initdata has just sent.
	 */
	private boolean flag = false;
	private RelativeLayout rel_jiazai_erro;
	/**
	 * Shown while a resume reload is pending, and hidden once a type-1 reply or the offline data
	 * arrives.
	 */
	private FrameLayout fl_fragmen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.activity_news_content, null);

		}
		// A reused view may still be attached to its old container, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initdata writes into the widgets it looks up.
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
			// Reads the JSON that the handler saved after the last successful first load or
			// refresh.
			String result = NewsController.getFNewsJson(getActivity(),
					"news_NobleMetal_json");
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
		// The rows are redrawn only when this setting differs from the value taken at adapter
		// creation; with no adapter yet, the stored value is left unchanged.
		if (NewsController.getNewsIcon(getActivity()) != flag_news_icon) {
			if (news_adapter != null) {
				news_adapter.notifyDataSetChanged();
				flag_news_icon = NewsController.getNewsIcon(getActivity());
			}
		}
		if (flag) {
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				// Reloads page 1 only when a list is already held and getTimeUnix returns true for
				// the key the handler stamps after each good load.
				if (Utils
						.getTimeUnix(getActivity(), "News_noble_metal", 10)
						&& news_Lists != null) {
					NewsController.getNewsList(type, 1, 20, handler, 1);
					fl_fragmen.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onResume();
		// Set after the checks, so the first resume, which comes right after initdata, skips the
		// reload.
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
					// An offline refresh only closes the pull header and keeps the list already
					// shown.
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
						// Page number comes from items held, at 20 per page. 40 items gives page
						// 3, 25 gives page 3, and 15 gives page 2.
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
				// The adapter-view position runs one ahead of the list index, so position 1 opens
				// item 0.
				intent.putExtra("News_ReferUrl", news_Lists.get(position - 1)
						.getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position - 1));
				intent.setClass(getActivity(), NewsNewTextActivity.class);
				getActivity().startActivity(intent);
				// Clearing flag makes the onResume that follows the return from the detail page
				// skip the timed reload.
				flag = false;
			}
		});

	}

	/**
	 * Receives the replies to this fragment's getNewsList calls; msg.what matches the code passed
	 * as the request's last argument, and msg.obj carries the reply text.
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
							"news_NobleMetal_json", reult1);
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					// A new adapter replaces the old one, which drops any pages loaded before, so
					// paging starts again from the new list's size.
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_noble_metal");
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					lv_news.setVisibility(View.VISIBLE);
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
							"news_NobleMetal_json", reult3);
					news_adapter = new NewsAdapter(getActivity(), news_Lists);
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(), "News_noble_metal");
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					Utils.initToast(getActivity(), "数据更新成功！");
				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// A refresh resets the list to page 1, so load more is switched back on in case an
				// empty page had turned it off.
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
						// Appends to the same list object the adapter holds; the next onLoadMore
						// sees the larger size and asks for the following page.
						news_Lists.addAll(news_Lists1);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();
					} else {
						Utils.initToast(getActivity(), "没有更多数据！");
						// An empty page ends paging, and load more stays off until a refresh
						// switches it back on.
						lv_news.setPullLoadEnable(false);
						lv_news.removeFooterView(1);
					}

				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// Runs after every outcome of case 4, so the footer's loading state always ends.
				lv_news.stopLoadMore();
				break;

			default:
				break;
			}
		}

	};
}
