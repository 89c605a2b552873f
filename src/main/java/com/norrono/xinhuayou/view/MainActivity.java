/*
 * Builds the main screen as a bottom tab bar of five fragments and turns the back key into a
 * press-twice-to-exit gesture. onCreate checks the tab arrays, then initView adds one tab per
 * index i, pairing tabtag[i], tabtext[i], cla[i] and the indicator view that getTabView(i)
 * inflates. onKeyDown sends back presses to exitBy2Click, which uses the static isExit flag and a
 * one-shot Timer to choose between a warning toast and finish().
 */
package com.norrono.xinhuayou.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.view.about.AboutFragment;
import com.norrono.xinhuayou.view.calendar.CalendarFragment;
import com.norrono.xinhuayou.view.flash.FlashFragment;
import com.norrono.xinhuayou.view.myown.OwnFragment;
import com.norrono.xinhuayou.view.news.NewsFragment;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	private LayoutInflater inflater;
	// ----------------控件----------------
	private ActionBar actionBar;
	private FragmentTabHost ftabhost;

	private String[] tabtag = { "news", "flash", "calendar", "own", "about" };
	private String[] tabtext = { "新闻", "快讯", "日历", "独家", "我的" };
	private int[] imageid = { R.drawable.newsa, R.drawable.flasha,
			R.drawable.calendara, R.drawable.newsa, R.drawable.abouta };
	/**
	 * Fragment class for each tab, read by index in initView. Its order must follow tabtag and
	 * tabtext, and it needs at least tabtext.length entries because the loop bound comes from
	 * tabtext.
	 */
	public static Class[] cla = new Class[] { NewsFragment.class,
			FlashFragment.class, CalendarFragment.class, OwnFragment.class,
			AboutFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 作用：相当于断言作用。预计选项卡标签要和选项卡控件的字数一样，否则不通过。
		Assert.assertEquals(tabtag.length, tabtext.length);
		
		initView();
	}

	private void initView() {

		inflater = LayoutInflater.from(this);
		ftabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup binds the host to the support fragment manager and the realtabcontent container,
		// and it has to come before any addTab.
		ftabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0; i < tabtext.length; i++) {
			View view = getTabView(i);
			ftabhost.addTab(ftabhost.newTabSpec(tabtag[i]).setIndicator(view),
					cla[i], null);
			// Child i exists only after tab i has been added, so this call must stay after addTab.
			ftabhost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}
	}

	private View getTabView(int id) {
		View view = inflater.inflate(R.layout.activity_tabview, null);
		TextView tabtext = (TextView) view.findViewById(R.id.tvtext);
		ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);
		tabtext.setText(this.tabtext[id]);
		tabtext.setTextSize(12);

		// Indices 0 to 4 each pick their own selector. Any other index returns an indicator with
		// its text but no icon background.
		if (id == 0) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_news);
		}
		if (id == 1) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_flash);
		}
		if (id == 2) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_calendar);
		}
		if (id == 3) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_own);
		}
		if (id == 4) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_about);
		}
		return view;
	}

	// 监听回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key reaches exitBy2Click, and super.onKeyDown is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * Static, so it holds across activity instances. It is true only during the 2000 ms after a
	 * first back press.
	 */
	private static Boolean isExit = false;

	/**
	 * Example: a press at 0 s sets isExit and shows the toast, and a second press at 1.5 s calls
	 * finish(). A press at 2.5 s, after the timer has reset the flag, starts the cycle again.
	 */
	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			// The TimerTask runs on the Timer's own thread after 2000 ms, then ends that thread; a
			// second back press before then takes the finish() branch.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
		}
	}

}
