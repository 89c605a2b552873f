package com.norrono.xinhuayou.adapter.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.entitiy.news.News_List;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * 新闻列表：标题、时间、来源，开启图片时显示缓存在cacheDir/iamge下的图片
 */
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<News_List> news_Lists;
	private Handler handler = new Handler();

	public NewsAdapter(Context context, List<News_List> news_Lists) {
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
		}
		News_List news = news_Lists.get(position);
		((TextView) convertView.findViewById(R.id.tv_news_item_title)).setText(news.getTitle());
		((TextView) convertView.findViewById(R.id.tv_news_item_time)).setText(news.getTime());
		((TextView) convertView.findViewById(R.id.tv_news_item_source)).setText(news.getSource());
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_news_item_image);
		String image = news.getImage();
		imageView.setTag(image);
		imageView.setImageDrawable(null);
		if (NewsController.getNewsIcon(context) && image != null && image.length() > 0) {
			imageView.setVisibility(View.VISIBLE);
			loadImage(imageView, image);
		} else {
			imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 后台线程读取（或下载后缓存）图片，再回到主线程显示 */
	private void loadImage(final ImageView imageView, final String url) {
		final File file = new File(context.getCacheDir(), "iamge/" + Integer.toHexString(url.hashCode()));
		new Thread() {
			@Override
			public void run() {
				if (!file.exists()) {
					download(url, file);
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static void download(String url, File file) {
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
			in.transferTo(out);
		} catch (IOException e) {
			temp.delete();
			return;
		}
		temp.renameTo(file);
	}
}
