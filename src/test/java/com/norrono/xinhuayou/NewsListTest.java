/*
 * Exercises the news lists of the news (tab 0), flash (tab 1) and own (tab 3) tabs against rows
 * written to news.tsv. go switches tab and picks the page's fragment: the one tagged flash on tab
 * 1, otherwise the pager adapter's item. Except on tab 1 it clicks the page title, then waits
 * until the fragment's fl_fragmen view is gone before returning its lv_news list. It keeps the
 * fragment view in root for later lookups. The tests cover titles and nav arrows, page one of each
 * type, images, refresh and load-more, the offline cache, reloading on resume, row taps, paging
 * offsets, what gets cached, and replies that arrive after the screen is destroyed.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.entitiy.news.News_List;
import com.norrono.xinhuayou.util.WhatDayUtil;
import com.norrono.xinhuayou.view.MainActivity;
import com.norrono.xinhuayou.view.news.NewsNewTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsListTest extends AppTest {
	/**
	 * Each row is {tab, page, news type}; for example {3, 1, 26} is the second page of the own
	 * tab, which lists type 26.
	 */
	private static final int[][] PAGES = { { 0, 0, 1 }, { 0, 2, 20 }, { 3, 0, 25 }, { 3, 1, 26 }, { 3, 2, 27 } };
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> c;
	private MainActivity a;
	private View root;
	/**
	 * Holds the network info that was active first, so net(true) can put it back after net(false)
	 * cleared it.
	 */
	private NetworkInfo ni;

	private void start() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
	}

	private RadioGroup nav() {
		return a.findViewById(R.id.rg_nav_content);
	}

	private ListView go(int tab, int i) {
		((FragmentTabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		waitFor(() -> true);
		Fragment f = tab == 1 ? a.getSupportFragmentManager().findFragmentByTag("flash")
				: ((FragmentPagerAdapter) ((ViewPager) a.findViewById(tab == 0 ? R.id.viewpager_news : R.id.viewpager_own)).getAdapter()).getItem(i);
		if (tab != 1) {
			nav().getChildAt(i).performClick();
		}
		waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
		root = f.getView();
		return root.findViewById(R.id.lv_news);
	}

	private ListView open(int[] p) {
		start();
		return go(p[0], p[1]);
	}

	private void net(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ni == null) {
			ni = cm.getActiveNetworkInfo();
		}
		// A null active network info is what the app sees as offline.
		shadowOf(cm).setActiveNetworkInfo(on ? ni : null);
	}

	private static void settle() {
		int[] n = { 0 };
		// The condition turns true only on its 27th check, so settle waits a fixed number of
		// rounds; this gives a late reply time to land before the test asserts that nothing
		// changed.
		waitFor(() -> n[0]++ > 25);
	}

	private static String first(ListView l) {
		// Position 0 is a header, so the first news row is at 1; rows run newest first, so a
		// three-row fixture shows 标题t-2 there.
		return ((News_List) l.getItemAtPosition(1)).getTitle();
	}

	private static boolean shows(ListView l, String s) {
		return texts(l).contains(s);
	}

	private void resume(int min) {
		// The fragment decides about reloading on resume, so the shadow clock is moved before the
		// pause and resume.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(min));
		c.pause().resume();
	}

	private static void saw(String t) {
		waitForToast(t);
		assertEquals(t, toast());
	}

	private Intent tap(ListView l, int pos) {
		// The id is pos - 1 to match the header offset; getNextStartedActivity takes the intent
		// off the queue.
		l.performItemClick(l.getChildAt(pos), pos, pos - 1);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w200dp")
	public void tabsShowTitlesDateAndChosenPage() {
		start();
		waitFor(() -> true);
		assertEquals(Arrays.asList("新华油新闻", "机构评论", "分析师评论", "投行评论", "经济数据", "行业动态", "媒体报道", "每周资讯"), texts(nav()));
		assertTrue(((TextView) a.findViewById(R.id.tv_tiltle_date)).getText().toString().startsWith(WhatDayUtil.getDate("yyyy-MM-dd ")));
		assertEquals(WhatDayUtil.getHours(), ((TextView) a.findViewById(R.id.tv_tiltle_date2)).getText().toString());
		ViewPager vp = a.findViewById(R.id.viewpager_news);
		// Visits pages 7, 4 and 1, checking that the pager, the checked button and a drawn
		// indicator all follow each click.
		for (int i = 7; i >= 0; i -= 3) {
			nav().getChildAt(i).performClick();
			assertEquals(i, vp.getCurrentItem());
			assertTrue(((RadioButton) nav().getChildAt(i)).isChecked());
			assertTrue(a.findViewById(R.id.iv_nav_indicator).getWidth() > 0);
		}
		// At 200dp wide the eight titles overflow: at the left end only the right arrow shows, and
		// after scrolling to the far right only the left one does.
		arrows(View.GONE, View.VISIBLE);
		a.findViewById(R.id.mHsv).scrollTo(10000, 0);
		arrows(View.VISIBLE, View.GONE);
		go(3, 2);
		assertEquals(Arrays.asList("投资者教育", "公告", "会员新闻"), texts(nav()));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager_own)).getCurrentItem());
		assertTrue(((RadioButton) nav().getChildAt(2)).isChecked());
		// The own tab's three titles fit, so neither arrow shows.
		arrows(View.GONE, View.GONE);
	}

	private void arrows(int l, int r) {
		assertEquals(l, a.findViewById(R.id.iv_nav_left).getVisibility());
		assertEquals(r, a.findViewById(R.id.iv_nav_right).getVisibility());
	}

	@Test
	public void everyPageListsPageOneOfItsType() throws Exception {
		// Types in page order: the eight news pages, then the flash list (14), then the three own
		// pages (25, 26, 27).
		int[] types = { 1, 4, 20, 5, 7, 2, 3, 6, 14, 25, 26, 27 };
		List<String> lines = new ArrayList<String>();
		for (int t : types) {
			lines.addAll(news(t, 2, ""));
		}
		write("news.tsv", lines);
		start();
		for (int k = 0; k < types.length; k++) {
			int t = types[k];
			// k 0 to 7 are news pages, k 8 is the flash tab, and k 9 to 11 are own pages 0 to 2.
			ListView l = k < 8 ? go(0, k) : go(k == 8 ? 1 : 3, k - 9);
			assertEquals(2, items(l));
			assertTrue(t + "", shows(l, "标题" + t + "-1") && shows(l, "2026-12-16 00:01:00") && shows(l, "来源" + t));
		}
	}

	@Test
	public void pageOneShowsTwentyWithImagesUnlessTurnedOff() throws Exception {
		new File(data, "files").mkdirs();
		Files.copy(Paths.get("stubs/data/files/news1.png"), new File(data, "files/p.png").toPath());
		// 21 rows, but page one holds 20; every row points at the same copied image.
		write("news.tsv", news(1, 21, "files/p.png"));
		ListView l = open(PAGES[0]);
		assertEquals(20, items(l));
		ImageView iv = l.getChildAt(1).findViewById(R.id.iv_news_item_image);
		assertEquals(View.VISIBLE, iv.getVisibility());
		File dir = new File(ctx.getCacheDir(), "iamge");
		waitFor(() -> dir.list() != null && dir.list().length > 0);
		// All rows share one image file, so the cache folder holds exactly one entry.
		assertEquals(1, dir.list().length);
		waitFor(() -> iv.getDrawable() != null);
		assertTrue(iv.getDrawable() != null);
		// The icon setting is read again on resume, so a pause and resume redraws the rows without
		// images.
		NewsController.setNewsIcon(ctx, false);
		c.pause().resume();
		waitFor(() -> true);
		assertEquals(View.GONE, l.getChildAt(1).findViewById(R.id.iv_news_item_image).getVisibility());
		NewsController.setNewsIcon(ctx, true);
		c.pause().resume();
		waitFor(() -> true);
		assertEquals(View.VISIBLE, l.getChildAt(1).findViewById(R.id.iv_news_item_image).getVisibility());
	}

	@Test
	public void refreshLoadMoreAndFailures() throws Exception {
		write("news.tsv", news(1, 25, ""));
		ListView l = open(PAGES[0]);
		settle();
		ShadowToast.reset();
		// The refreshed fixture has one more row, so pull-down puts 标题1-25 first and still keeps
		// one page of 20.
		write("news.tsv", news(1, 26, ""));
		pullDown(l);
		saw("数据更新成功！");
		assertEquals("标题1-25", first(l));
		assertEquals(20, items(l));
		loadMore(l);
		// The second page of a 26-row fixture holds the last 6 rows, making 26.
		waitFor(() -> items(l) > 20);
		assertEquals(26, items(l));
		loadMore(l);
		saw("没有更多数据！");
		write("news.tsv", news(1, 60, ""));
		// After the no-more-data reply, a further load-more adds nothing, even though the fixture
		// now has 60 rows.
		loadMore(l);
		settle();
		assertEquals(26, items(l));
		stopServer();
		pullDown(l);
		saw("请求数据失败！");
		assertEquals(26, items(l));
		ShadowToast.reset();
		loadMore(l);
		saw("请求数据失败！");
		// Failed requests leave the list as it was, so position 2 is still the second-newest row,
		// T1-24.
		assertEquals("T1-24", tap(l, 2).getStringExtra("News_ReferUrl"));
	}

	@Test
	public void offlineShowsCacheOrRetryPanel() throws Exception {
		for (int[] p : PAGES) {
			write("news.tsv", news(p[2], 2, ""));
			// No cache exists yet for this page, so opening offline shows the toast and the retry
			// panel.
			net(false);
			ShadowToast.reset();
			open(p);
			assertEquals("请检查当前网络连接！", toast());
			View e = root.findViewById(R.id.rel_jiazai_erro);
			assertEquals(View.VISIBLE, e.getVisibility());
			net(true);
			// The retry panel reloads once the network is back and then hides itself.
			e.performClick();
			ListView l = root.findViewById(R.id.lv_news);
			waitFor(() -> items(l) == 2);
			assertEquals(View.GONE, e.getVisibility());
			net(false);
			ShadowToast.reset();
			// The new activity finds the rows cached by the earlier success, so it lists them
			// offline with no retry panel.
			ListView o = open(p);
			assertEquals("请检查当前网络连接！", toast());
			assertEquals("标题" + p[2] + "-1", first(o));
			assertEquals(View.GONE, root.findViewById(R.id.rel_jiazai_erro).getVisibility());
			net(true);
		}
	}

	@Test
	public void reloadsAfterTenMinutesButNotAfterAnArticle() throws Exception {
		for (int[] p : PAGES) {
			int t = p[2];
			write("news.tsv", news(t, 2, ""));
			ListView l = open(p);
			write("news.tsv", news(t, 3, ""));
			// Nine minutes is under the ten-minute limit, so nothing reloads; two more minutes
			// make eleven, and the list reloads.
			resume(9);
			settle();
			assertEquals(2, items(l));
			resume(2);
			waitFor(() -> items(l) == 3);
			assertEquals("标题" + t + "-2", first(l));
			// Opening an article and coming back must not reload, even after eleven minutes.
			tap(l, 1);
			write("news.tsv", news(t, 4, ""));
			resume(11);
			settle();
			assertEquals(3, items(l));
		}
	}

	@Test
	public void tappingARowOpensItsArticle() throws Exception {
		for (int[] p : PAGES) {
			write("news.tsv", news(p[2], 3, ""));
			Intent i = tap(open(p), 2);
			assertEquals(NewsNewTextActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("T" + p[2] + "-1", i.getStringExtra("News_ReferUrl"));
			assertEquals("标题" + p[2] + "-1", ((News_List) i.getParcelableExtra("news_list")).getTitle());
		}
	}

	@Test
	public void loadMoreAsksThePageAfterTheItemsHeld() throws Exception {
		for (int[] p : PAGES) {
			int t = p[2];
			write("news.tsv", news(t, 15, ""));
			ListView l = open(p);
			write("news.tsv", news(t, 60, ""));
			loadMore(l);
			waitFor(() -> items(l) > 15);
			// Page size is 20, and the page asked for is held rows rounded up to whole pages plus
			// one. With 15 held that is page 2 of 60 rows (标题t-39 down to -20); with 35 held it is
			// page 3 (from -19).
			assertEquals("标题" + t + "-39", ((News_List) l.getItemAtPosition(16)).getTitle());
			loadMore(l);
			waitFor(() -> items(l) > 35);
			assertEquals("标题" + t + "-19", ((News_List) l.getItemAtPosition(36)).getTitle());
			pullDown(l);
			// After the refresh 20 rows are held, so the next pages are again 2 and then 3.
			waitFor(() -> items(l) == 20);
			loadMore(l);
			waitFor(() -> items(l) > 20);
			assertEquals("标题" + t + "-39", ((News_List) l.getItemAtPosition(21)).getTitle());
			loadMore(l);
			waitFor(() -> items(l) > 40);
			assertEquals("标题" + t + "-19", ((News_List) l.getItemAtPosition(41)).getTitle());
		}
	}

	@Test
	public void onlyANonEmptySuccessIsCached() throws Exception {
		for (int[] p : PAGES) {
			int t = p[2];
			write("news.tsv", news(t, 2, ""));
			ListView l = open(p);
			write("news.tsv", news(t, 3, ""));
			pullDown(l);
			waitFor(() -> items(l) == 3);
			// An empty fixture makes the refresh fail; the 3-row list is not replaced.
			write("news.tsv");
			ShadowToast.reset();
			pullDown(l);
			saw("请求数据失败！");
			// A file that makes no valid reply also fails, and a fresh screen with nothing to show
			// gets the retry panel.
			Files.write(new File(data, "news.tsv").toPath(), new byte[] { (byte) 0xff });
			ShadowToast.reset();
			open(p);
			saw("请求数据失败！");
			assertEquals(View.VISIBLE, root.findViewById(R.id.rel_jiazai_erro).getVisibility());
			net(false);
			ListView o = open(p);
			// Offline, the cache still holds the 3-row success, so neither the empty reply nor the
			// bad one was stored.
			assertEquals(3, items(o));
			assertEquals("标题" + t + "-2", first(o));
			net(true);
		}
	}

	@Test
	public void repliesAfterLeavingTheScreenAreDropped() throws Exception {
		// Port 0 binds a free port that accepts connections but never answers, so every request
		// started below stays pending.
		try (ServerSocket hold = new ServerSocket(0)) {
			System.setProperty("xinhuayou.server", "http://127.0.0.1:" + hold.getLocalPort());
			start();
			FragmentTabHost tabs = a.findViewById(android.R.id.tabhost);
			// Requests are started on page 2 of the news, calendar and own tabs, and by the about
			// tab's update check, before the activity is destroyed.
			nav().getChildAt(2).performClick();
			for (int tab = 2; tab < 4; tab++) {
				tabs.setCurrentTab(tab);
				idle();
				nav().getChildAt(2).performClick();
			}
			tabs.setCurrentTab(4);
			waitFor(() -> a.findViewById(R.id.ll_about_update) != null);
			a.findViewById(R.id.ll_about_update).performClick();
			c.pause().stop().destroy();
		}
		// Closing the socket ends those requests after the screen is gone; settle gives their
		// replies time to arrive, and the test passes if nothing throws.
		settle();
	}
}
