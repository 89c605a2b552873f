package com.norrono.xinhuayou.adapter.about;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.entitiy.news.News_List;

import java.util.List;

/**
 * 收藏列表：标题、时间
 */
public class NewsCollectAdapter extends BaseAdapter {
	private Context context;
	private List<News_List> news_Lists;

	public NewsCollectAdapter(Context context, List<News_List> news_Lists) {
		this.context = context;
		this.news_Lists = news_Lists;
	}

	public void setNews_Lists(List<News_List> news_Lists) {
		this.news_Lists = news_Lists;
	}

	@Override
	public int getCount() {
		return news_Lists.size();
	}

	@Override
	public Object getItem(int position) {
		return news_Lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
			convertView.findViewById(R.id.iv_news_item_image).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_news_item_source).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_news_item_title)).setText(news_Lists.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_news_item_time)).setText(news_Lists.get(position).getTime());
		return convertView;
	}
}
