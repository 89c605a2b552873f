/*
 * Lists the user's saved news articles, loaded in pages of 20 from NewsCollectController, inside a
 * swipe list that supports pull-to-refresh and load-more. onResume rebuilds the first page each
 * time the screen comes forward, refresh does the same, and load-more appends the next page.
 * news_Lists is shared by every handler and by the adapter, so paging offsets, item clicks and
 * delete-all all depend on it. A text button in the action bar deletes all saved items after
 * confirmation. When nothing is saved, a placeholder image replaces the list.
 */
package com.norrono.xinhuayou.view.about;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.adapter.about.NewsCollectAdapter;
import com.norrono.xinhuayou.controller.NewsCollectController;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.entitiy.news.News_List;
import com.norrono.xinhuayou.util.DensityUtil;
import com.norrono.xinhuayou.util.Utils;
import com.norrono.xinhuayou.view.customview.CustomSwipeListView;
import com.norrono.xinhuayou.view.customview.XListView;
import com.norrono.xinhuayou.view.news.NewsNewTextActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_news_collect)
@SuppressLint("NewApi")
public class NewsCollectActivity extends Activity {
	
	/**
	 * Holds the current rows in display order. Its size is the start offset for the next page, and
	 * it is replaced, not cleared, on reload and on delete-all.
	 */
	private List<News_List> news_Lists;

	private ActionBar actionBar;
	private TextView tv_actionbar_content, iv_actionbar_regiht;
	private ImageView iv_actionbar_left;
	
	@ViewInject(R.id.cslv_news_collect)
	private CustomSwipeListView cslv_news_collect;
	
	@ViewInject(R.id.iv_news_collect_icon)
	private ImageView iv_news_collect_icon;
	
	private NewsCollectAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_collect_actionbar_bar, null), actionBar);
		initActionBar();
		initView();
	}

	/**
	 * Reloads on every resume rather than once in onCreate, so items saved or removed in another
	 * screen appear when the user returns.
	 */
	@Override
	protected void onResume() {
		news_Lists = NewsCollectController.findFenYeNewsCollect(this, "0", "20");
		adapter = new NewsCollectAdapter(this,news_Lists);
		cslv_news_collect.setAdapter(adapter);
		// A first page shorter than the page size of 20 means everything is already loaded, so
		// load-more is switched off; for example, 7 saved items give size 7 and no load-more
		// footer.
		if(news_Lists.size()<20){
			cslv_news_collect.setPullLoadEnable(false);
			cslv_news_collect.removeFooterView(1);
		}else{
			cslv_news_collect.setPullLoadEnable(true);
		}
		// The delete-all text is shown only when there is something to delete.
		if(news_Lists!=null&&news_Lists.size()>0){
			iv_actionbar_regiht.setVisibility(View.VISIBLE);
		}else{
			iv_actionbar_regiht.setVisibility(View.GONE);
		}
		// With no rows, the placeholder image is shown and the list is hidden.
		if(news_Lists.size()>0){
			iv_news_collect_icon.setVisibility(View.GONE);
			cslv_news_collect.setVisibility(View.VISIBLE);
		}else{
			iv_news_collect_icon.setVisibility(View.VISIBLE);
			cslv_news_collect.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void initView(){
		
		cslv_news_collect.setXListViewListener(new XListView.IXListViewListener() {           
			@Override
			public void onRefresh() {
				news_Lists = NewsCollectController.findFenYeNewsCollect(NewsCollectActivity.this, "0", "20");
				adapter = new NewsCollectAdapter(NewsCollectActivity.this,news_Lists);
				cslv_news_collect.setAdapter(adapter);
				cslv_news_collect.stopRefresh();
				Utils.initToast(NewsCollectActivity.this, "数据更新成功！");
				if(news_Lists.size()<4){
					cslv_news_collect.setPullLoadEnable(false);
					cslv_news_collect.removeFooterView(1);
				}else{
					cslv_news_collect.setPullLoadEnable(true);
					cslv_news_collect.removeFooterView(DensityUtil.dip2px(NewsCollectActivity.this, 60));
				}
			}
			@Override
			public void onLoadMore() {
				// Passes the number of rows already shown as the start argument: after one full
				// page the call asks for start "20", count "20"; after two pages, start "40".
				List<News_List> news_Lists_item_more = NewsCollectController.findFenYeNewsCollect(NewsCollectActivity.this, news_Lists.size()+"", "20");
				// An empty page ends paging: the footer is turned off and a toast says all data is
				// loaded.
				if(news_Lists_item_more.size()>0){
					news_Lists.addAll(news_Lists_item_more);
					adapter.setNews_Lists(news_Lists);
					adapter.notifyDataSetChanged();
				}else{
					cslv_news_collect.setPullLoadEnable(false);
					cslv_news_collect.removeFooterView(1);
					Utils.initToast(NewsCollectActivity.this, "已经是全部数据！");
				}
				// stopLoadMore runs on both paths, so the footer's loading state is reset either
				// way.
				cslv_news_collect.stopLoadMore();
			}
		});
		
		cslv_news_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position is reduced by one before indexing, so list position 1 maps to
				// news_Lists index 0. The item's code and the whole entry are both passed to
				// NewsNewTextActivity.
				intent.putExtra("News_ReferUrl",news_Lists.get(position-1).getArt_Code());
				intent.putExtra("news_list", news_Lists.get(position-1));
				intent.setClass(NewsCollectActivity.this, NewsNewTextActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (TextView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("收藏");
		iv_actionbar_regiht.setText("删除全部");
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsCollectActivity.this.finish();
			}
		});
		iv_actionbar_regiht.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when rows exist.
				if(news_Lists!=null&&news_Lists.size()>0){
					new AlertDialog.Builder(NewsCollectActivity.this)
					.setMessage("确定删除全部收藏吗？")
					.setTitle("提示")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list and adapter are cleared only when the controller reports
							// success; on false the rows stay and no toast appears.
							if(NewsCollectController.deletaAllNewsCollect(NewsCollectActivity.this)){
								// The field gets a new empty list and the adapter is given the
								// same instance, so a later load-more starts again from offset 0.
								news_Lists = new ArrayList<News_List>();
								adapter.setNews_Lists(news_Lists);
								adapter.notifyDataSetChanged();
								cslv_news_collect.removeFooterView(1);
								Utils.initToast(NewsCollectActivity.this, "删除成功!");
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		});
	}
}
