/*
 * Shows one paged list of news items of request type 27 in a pull-to-refresh list. When online it
 * fetches through NewsController; when offline it falls back to JSON cached under
 * news_foreign_json. Requests run asynchronously: each call passes the shared handler a request
 * code (1 for the first or a timed load, 3 for pull-to-refresh, 4 for the next page).
 * handleMessage picks its branch by that code, parses the reply with JsonUtil, and updates
 * news_Lists, the adapter, and whether the list, loading frame and error panel are visible. A
 * successful load or refresh also rewrites the cache and records a timestamp, which onResume
 * checks before fetching again.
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

public class OwnFragmentForeignExchange extends Fragment
{

    private XListView lv_news;
    private RelativeLayout rel_jiazai_erro;

    /**
     * Inflated once and reused; onCreateView detaches it from any former parent before returning
     * it.
     */
    private View view;
    private FrameLayout fl_fragmen;

    private NewsAdapter news_adapter;
    private List<News_List> news_Lists;
    /**
     * News-icon setting as read when the adapter was last filled; onResume compares it with the
     * current setting to decide whether rows need redrawing.
     */
    private boolean flag_news_icon;

    private int font_size;
    /**
     * Request type passed to every NewsController.getNewsList call in this fragment.
     */
    private int type = 27;

    /**
     * False until the first onResume finishes, and cleared again when an article opens, so the
     * resume right after creation and the resume on returning from an article both skip the timed
     * refetch.
     */
    private boolean flag = false;

    public OwnFragmentForeignExchange()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(view==null){
            view=inflater.inflate(R.layout.activity_news_content,null);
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
        initView();
        // initView must run first, since initdata's offline branch uses the list and panels it
        // looks up.
        initdata();
    }

    private void initdata()
    {
        if (NetworkUtil.isNetworkConnected(getActivity()))
        {
            // Code 1 sends the reply to the handler's first-load branch; the screen stays
            // unchanged until that reply arrives.
            NewsController.getNewsList(type, 1, 20, handler, 1);
        } else
        {
            Utils.initToast(getActivity(), "请检查当前网络连接！");
            // Offline, the JSON saved by the last successful load or refresh is parsed instead; a
            // cache that yields no items shows the error panel.
            String result1 = NewsController.getFNewsJson(getActivity(), "news_foreign_json");
            news_Lists = JsonUtil.getNewsList(result1);
            if (news_Lists != null && news_Lists.size() > 0)
            {
                news_adapter = new NewsAdapter(getActivity(), news_Lists);
                lv_news.setAdapter(news_adapter);
                flag_news_icon = NewsController.getNewsIcon(getActivity());
                lv_news.setVisibility(View.VISIBLE);
            } else
            {
                rel_jiazai_erro.setVisibility(View.VISIBLE);
            }
            // The loading frame is hidden in both offline outcomes because no reply will come to
            // hide it.
            fl_fragmen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        // Rows are redrawn only when the icon setting changed since the list was filled and an
        // adapter exists.
        boolean  news_icon = NewsController.getNewsIcon(getActivity());
        if (news_icon != flag_news_icon&&news_adapter!=null)
        {
            news_adapter.notifyDataSetChanged();
            flag_news_icon = news_icon;
        }
        // A timed refetch needs all of these: flag set, a connection, Utils.getTimeUnix returning
        // true for this key with 10, and a list already loaded. It reuses code 1 and shows the
        // loading frame until the reply.
        if (flag&&NetworkUtil.isNetworkConnected(getActivity()) && Utils.getTimeUnix(getActivity(), "News_Foreign_Exchange", 10) && news_Lists!=null)
        {
            NewsController.getNewsList(type, 1, 20, handler, 1);
            fl_fragmen.setVisibility(View.VISIBLE);
        }
        super.onResume();
        // Set after the check, so the first resume after creation never refetches; initdata has
        // already asked for data.
        flag=true;
    }

    private void initView()
    {
        lv_news = (XListView) getView().findViewById(R.id.lv_news);
        fl_fragmen = (FrameLayout) getView().findViewById(R.id.fl_fragmen);
        lv_news.setPullLoadEnable(true);
        rel_jiazai_erro = (RelativeLayout) getView().findViewById(R.id.rel_jiazai_erro);
        rel_jiazai_erro.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Retry makes the same online-or-offline choice as the first load.
                initdata();
            }
        });

        lv_news.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                if (NetworkUtil.isNetworkConnected(getActivity()))
                {
                    // Code 3: a refresh replaces the whole list with page 1.
                    NewsController.getNewsList(type, 1, 20, handler, 3);
                } else
                {
                    Utils.initToast(getActivity(), "请检查当前网络连接！");
                    // The refresh spinner is stopped here because no reply will arrive to stop it.
                    lv_news.stopRefresh();
                }
            }

            @Override
            public void onLoadMore()
            {
                // There is nothing to append to until a first page has loaded; the new items are
                // appended in the handler.
                if (news_Lists != null)
                {
                    if (NetworkUtil.isNetworkConnected(getActivity()))
                    {
                        // Next page for 20-item pages. For 20 items, (20+19)/20+1 = 2, for 25 and 40 items
                        // it is 3. Any size under 20 gives 0+2 = 2.
                        if (news_Lists.size() >= 20)
                        {
                            NewsController.getNewsList(type, (news_Lists.size() + 19) / 20 + 1, 20,
                                    handler, 4);
                        } else
                        {
                            NewsController.getNewsList(type, news_Lists.size() / 20 + 2, 20,
                                    handler, 4);
                        }
                    } else
                    {
                        Utils.initToast(getActivity(), "请检查当前网络连接！");
                        lv_news.stopLoadMore();
                    }
                }
            }

        });

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // List positions run one ahead of news_Lists indices, so position 1 opens
                // news_Lists.get(0).
                intent.putExtra("News_ReferUrl", news_Lists.get(position - 1).getArt_Code());
			    intent.putExtra("news_list",news_Lists.get(position - 1));
                intent.setClass(getActivity(), NewsNewTextActivity.class);
                getActivity().startActivity(intent);
                // Cleared so the onResume on coming back from the article does not refetch.
                flag = false;
            }
        });
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A reply that comes after the fragment has left its activity has no screen to go to.
            if (getActivity() == null)
            {
                return;
            }
            String result = "";
            switch (msg.what)
            {
                // A non-empty reply replaces the list, is saved as the offline cache and stamps
                // the refetch time; an empty or unparsed reply keeps the previous list.
                case 1:
                    result = msg.obj.toString();
                    List<News_List> got1 = JsonUtil.getNewsList(result);
                    if (got1 != null && got1.size() > 0)
                    {
                        news_Lists = got1;
                        NewsController.setNewsJson(getActivity(), "news_foreign_json", result);
                        news_adapter = new NewsAdapter(getActivity(), news_Lists);
                        lv_news.setAdapter(news_adapter);
                        Utils.setTimeUnix(getActivity(), "News_Foreign_Exchange");
                        flag_news_icon = NewsController.getNewsIcon(getActivity());
                        lv_news.setVisibility(View.VISIBLE);
                    } else
                    {
                        Utils.initToast(getActivity(), "请求数据失败！");
                    }
                    // The loading frame is hidden even when the request fails; the error panel
                    // shows while no list has loaded.
                    fl_fragmen.setVisibility(View.GONE);
                    rel_jiazai_erro.setVisibility(news_Lists == null ? View.VISIBLE : View.GONE);
                    break;
                // Pull-to-refresh gets the same replacement and caching as code 1 plus a success
                // toast; load-more is turned back on because a new page 1 may have more pages
                // after it.
                case 3:
                    result = msg.obj.toString();
                    List<News_List> got3 = JsonUtil.getNewsList(result);
                    if (got3 != null && got3.size() > 0)
                    {
                        news_Lists = got3;
                        NewsController.setNewsJson(getActivity(), "news_foreign_json", result);
                        news_adapter = new NewsAdapter(getActivity(), news_Lists);
                        lv_news.setAdapter(news_adapter);
                        Utils.setTimeUnix(getActivity(), "News_Foreign_Exchange");
                        flag_news_icon = NewsController.getNewsIcon(getActivity());
                        Utils.initToast(getActivity(), "数据更新成功！");
                    } else
                    {
                        Utils.initToast(getActivity(), "请求数据失败！");
                    }
                    lv_news.setPullLoadEnable(true);
                    lv_news.removeFooterView(DensityUtil.dip2px(getActivity(), 60));
                    // Runs in every outcome, so the refresh header never stays spinning.
                    lv_news.stopRefresh();
                    break;
                // Next page: the items are appended to news_Lists and the adapter gets the grown
                // list. An empty page turns load-more off, while a null parse result only shows a
                // toast and leaves paging on. news_Lists and news_adapter are already set here,
                // since onLoadMore sends code 4 only once a list exists.
                case 4:
                    result = msg.obj.toString();
                    List<News_List> nList = JsonUtil.getNewsList(result);
                    if (nList != null)
                    {
                        if (nList.size() > 0)
                        {
                            news_Lists.addAll(nList);
                            news_adapter.setNews_Lists(news_Lists);
                            news_adapter.notifyDataSetChanged();
                        } else
                        {
                            Utils.initToast(getActivity(), "没有更多数据！");
                            lv_news.setPullLoadEnable(false);
                            lv_news.removeFooterView(1);
                        }
                    } else
                    {
                        Utils.initToast(getActivity(), "请求数据失败！");
                    }
                    // Runs in every outcome, so the footer never stays loading.
                    lv_news.stopLoadMore();
                    break;
            }
        }
    };
}
