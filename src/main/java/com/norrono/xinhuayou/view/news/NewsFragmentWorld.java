package com.norrono.xinhuayou.view.news;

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

/**
 * 新闻列表：按type分页加载，每页20条。最后一次成功的第一页缓存在json_key下，离线时显示；
 * 刷新时间记在time_key下。子类只设置自己的type和key。
 */
public class NewsFragmentWorld extends  Fragment {
    private View view;
    private XListView lv_news;
    private NewsAdapter news_adapter;
    protected int type=1;
    protected String json_key="news_world_json";
    protected String time_key="News_World";
	private FrameLayout fl_fragmen;
	private List<News_List>news_Lists;	
	private RelativeLayout rel_jiazai_erro;
	private boolean flag_news_icon;
	private boolean flag=false;
	/**
	 * The msg.what codes match the last argument of getNewsList: 1 is the initial or automatic
	 * load, 3 is pull-to-refresh and 4 is load more.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// A reply that comes after the fragment has left its activity has no screen to go to.
			if (getActivity() == null) {
				return;
			}
			String reult1=null;
			switch (msg.what) {
			case 1:
				//调用初始化方法后执行的 消息
				//请求成功并且有数据返回
				reult1=msg.obj.toString();
				List<News_List> got1 = JsonUtil.getNewsList(reult1);
				//请求成功
			    if (got1 != null && got1.size() > 0) {
			    	news_Lists = got1;
			    	// Only non-empty results overwrite the cache, so the offline fallback keeps
			    	// the last good data.
			    	NewsController.setNewsJson(getActivity(), json_key, reult1);
			    	news_adapter=new NewsAdapter(getActivity(), news_Lists);
				    lv_news.setAdapter(news_adapter);
				    Utils.setTimeUnix(getActivity(),time_key);
				    flag_news_icon=NewsController.getNewsIcon(getActivity());
				    lv_news.setVisibility(View.VISIBLE);					
				}else{
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// The loading overlay is hidden whether the request succeeded or not; the retry
				// panel shows while no list has loaded.
				fl_fragmen.setVisibility(View.GONE);
				rel_jiazai_erro.setVisibility(news_Lists == null ? View.VISIBLE : View.GONE);
				break;
			case 3:
				reult1=msg.obj.toString();
				List<News_List> got3 = JsonUtil.getNewsList(reult1);
				// 请求成功并且有数据返回
				if (got3 != null && got3.size() > 0) {
					news_Lists = got3;
					NewsController.setNewsJson(getActivity(), json_key, reult1);
					news_adapter = new NewsAdapter(
							getActivity(),
							news_Lists);
					lv_news.setAdapter(news_adapter);
					Utils.setTimeUnix(getActivity(),time_key);
					flag_news_icon = NewsController.getNewsIcon(getActivity());
					Utils.initToast(getActivity(), "数据更新成功！");
				} else {
					Utils.initToast(getActivity(), "请求数据失败！");
				}
				// A refresh re-enables load more, which an empty load-more page may have turned
				// off.
				lv_news.setPullLoadEnable(true);
				lv_news
						.removeFooterView(DensityUtil
								.dip2px(getActivity(), 60));
				lv_news.stopRefresh();
				break;
			case 4:
				// 加载更多
				String result4 = msg.obj.toString();
				List<News_List> news_Lists_more = JsonUtil.getNewsList(result4);
				//更多数据请求成功
				if (news_Lists_more!=null) {
					//数据数大于零
					if (news_Lists_more.size()>0) {
						// New items are appended in place, so list positions already shown stay
						// valid.
						news_Lists.addAll(news_Lists_more);
						news_adapter.setNews_Lists(news_Lists);
						news_adapter.notifyDataSetChanged();					
					}else{
				    	Utils.initToast(getActivity(), "没有更多数据！");
						lv_news.setPullLoadEnable(false);
						lv_news.removeFooterView(1);
					}
				}else{
					Utils.initToast(getActivity(),"请求数据失败！");
				}
				lv_news.stopLoadMore();		
				break;
			default:
				break;
		    }
		}
		};
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {		
			if (view == null) {
				view = inflater.inflate(R.layout.activity_news_content, null);
			}
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
	        initView();
			initdata();
		}
		private void initdata(){
			// When offline, the cached JSON is shown. If there is none, an error panel appears,
			// and tapping it retries this method.
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				NewsController.getNewsList(type, 1, 20, handler,1);	
			}else{
				Utils.initToast(getActivity(), "请检查当前网络连接！");
				String result1=NewsController.getFNewsJson(getActivity(), json_key);
				news_Lists=JsonUtil.getNewsList(result1);
				//判断网络数据请求失败后，判断本地数据是否成功，成功就显示本地数据
				if (news_Lists!=null&&news_Lists.size()>0) {
					news_adapter=new NewsAdapter(getActivity(), news_Lists);
					lv_news.setAdapter(news_adapter);
					flag_news_icon=NewsController.getNewsIcon(getActivity());
					lv_news.setVisibility(View.VISIBLE);
				}else{
					rel_jiazai_erro.setVisibility(View.VISIBLE);
				}               
				fl_fragmen.setVisibility(View.GONE);
			}    
		}
		@Override
		public void onResume() {
			// The icon setting changed since the list was built, so the rows are redrawn.
			if (NewsController.getNewsIcon(getActivity())!=flag_news_icon) {
				if (news_adapter!=null) {
					news_adapter.notifyDataSetChanged();
					flag_news_icon = NewsController.getNewsIcon(getActivity());
				}
			}
			// flag is false on the first resume, where initdata already loads, and after opening
			// an article. Neither case triggers an automatic reload.
			if (flag) {
				if (NetworkUtil.isNetworkConnected(getActivity())&&Utils.getTimeUnix(getActivity(), time_key,10)) {
				if (news_Lists!=null) {
					NewsController.getNewsList(type, 1, 20, handler,1);
					fl_fragmen.setVisibility(View.VISIBLE);
				}	
				}	
			}			
			super.onResume();
			flag=true;
		}
	
		private void initView(){
		lv_news = (XListView)getView().findViewById(R.id.lv_news);
		fl_fragmen=(FrameLayout) getView().findViewById(R.id.fl_fragmen);
		lv_news.setPullLoadEnable(true);
		rel_jiazai_erro=(RelativeLayout) getView().findViewById(R.id.rel_jiazai_erro);
		rel_jiazai_erro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initdata();				
			}
		});
	    //刷新和加载更多的监听器
		lv_news.setXListViewListener(new XListView.IXListViewListener() {			
			@Override
			public void onRefresh() {
				if(NetworkUtil.isNetworkConnected(getActivity())){
						NewsController.getNewsList(type, 1, 20, handler,3);
				}else{
					Utils.initToast(getActivity(), "请检查当前网络连接！");
					lv_news.stopRefresh();
				}	
			}		
			@Override
			public void onLoadMore() {
				if(news_Lists!=null){
					if(NetworkUtil.isNetworkConnected(getActivity())){
						// The next page follows the pages held, a part-filled one counting whole. For
						// example, 40 items request page 3 and 25 items page 3. Below 20 items, 15
						// items request page 2.
						if (news_Lists.size()>=20) {
							NewsController.getNewsList(type, (news_Lists.size()+19)/20+1, 20, handler,4);
						}else{
							NewsController.getNewsList(type, news_Lists.size()/20+1+1, 20, handler,4);
						}
					}else{
						Utils.initToast(getActivity(), "请检查当前网络连接！");						
						lv_news.stopLoadMore();
					}
				}
			}
		});
		
		//点击事件
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				    // List position 1 maps to news_Lists index 0.
				    Intent intent=new Intent();
				    intent.putExtra("News_ReferUrl", news_Lists.get(position-1).getArt_Code());
				    intent.putExtra("news_list", news_Lists.get(position-1));
				    intent.setClass(getActivity(), NewsNewTextActivity.class);
			        getActivity().startActivity(intent);
			        flag=false;
			}
		});
		}
		
}
