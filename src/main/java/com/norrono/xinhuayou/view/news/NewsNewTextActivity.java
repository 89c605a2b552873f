/*
 * Shows one article. The title and time come from the News_List parcel in the launching intent.
 * The body is requested from NewsController.getNewsText with the intent's News_ReferUrl, and the
 * JSON reply reaches the handler, where its content field fills the body view. The body is drawn
 * at the stored font size, and the right bar button saves the article to the collection.
 */
package com.norrono.xinhuayou.view.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.NewsCollectController;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.entitiy.news.News_List;
import com.norrono.xinhuayou.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻正文：标题、时间、按设置字号显示的正文，右上角收藏
 */
@SuppressLint("NewApi")
public class NewsNewTextActivity extends Activity {
	private News_List news_list;
	private TextView tv_news_text_content;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A reply that is not JSON, or has no content field, only shows a toast and leaves
				// the body empty; the title, time and collect button keep working.
				tv_news_text_content.setText(new JSONObject(msg.obj.toString()).getString("content"));
			} catch (JSONException e) {
				Utils.initToast(NewsNewTextActivity.this, "请求数据失败！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_new_text);
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), getActionBar());
		// The title and time lines below read news_list without a null check, so the launching
		// intent must carry this parcel.
		news_list = getIntent().getParcelableExtra("news_list");
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("正文");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_actionbar_regiht).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewsCollectController.addNewsCollect(NewsNewTextActivity.this, news_list)) {
					Utils.initToast(NewsNewTextActivity.this, "收藏成功！");
				} else {
					Utils.initToast(NewsNewTextActivity.this, "收藏失败！");
				}
			}
		});
		((TextView) findViewById(R.id.tv_news_text_title)).setText(news_list.getTitle());
		((TextView) findViewById(R.id.tv_news_text_time)).setText(news_list.getTime());
		tv_news_text_content = (TextView) findViewById(R.id.tv_news_text_content);
		tv_news_text_content.setTextSize(NewsController.getNewListFontSize(this));
		// This call comes last, after tv_news_text_content is assigned, because the handler writes
		// into that field.
		NewsController.getNewsText(getIntent().getStringExtra("News_ReferUrl"), handler, 1);
	}
}
