/*
 * Robolectric tests of the article screen and the saved-news collection, run against AppTest's
 * stub server. Article tests seed items of types 1 and 2 and wait for the first two pager lists.
 * They then tap the newest row of the first list and build NewsNewTextActivity from the started
 * intent. Collection tests store items through NewsCollectController and open NewsCollectActivity
 * from the tab at index 4. The store tests page through the collection with a string offset and
 * count.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.xinhuayou.controller.NewsCollectController;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.entitiy.news.News_List;
import com.norrono.xinhuayou.view.MainActivity;
import com.norrono.xinhuayou.view.about.NewsCollectActivity;
import com.norrono.xinhuayou.view.news.NewsNewTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleTest extends AppTest {
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Returns null until the pager fragment at index i has a view, so callers poll it.
	 */
	private static ListView list(MainActivity m, int i) {
		View v = ((FragmentPagerAdapter) ((ViewPager) m.findViewById(R.id.viewpager_news)).getAdapter()).getItem(i).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.lv_news);
	}

	private static boolean loaded(MainActivity m, int i) {
		ListView l = list(m, i);
		return l != null && items(l) > 0;
	}

	/** Taps the newest row of the first news list; serverDown stops the server before the article asks for its text. */
	private Activity article(boolean serverDown) throws Exception {
		// Three type-1 items make T1-2, the newest, the first row; one type-2 item fills the
		// second list.
		List<String> n = news(1, 3, "");
		n.addAll(news(2, 1, ""));
		write("news.tsv", n);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both lists finish loading, so no list request is still pending when serverDown stops the
		// server.
		waitFor(() -> loaded(m, 0) && loaded(m, 1));
		if (serverDown) {
			stopServer();
		}
		// Position 1 is the first item after the list header.
		list(m, 0).performItemClick(null, 1, 0);
		return Robolectric.buildActivity(NewsNewTextActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Adds count items named C0 up to C(count-1) in order, so the last one added is the newest. It
	 * then opens the collection from the tab at index 4 and returns the controller after setup.
	 */
	private ActivityController<NewsCollectActivity> collection(int count) {
		for (int i = 0; i < count; i++) {
			NewsCollectController.addNewsCollect(c, new News_List("C" + i, "收藏" + i, "时间" + i, "", ""));
		}
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentTabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		waitFor(() -> m.findViewById(R.id.ll_about_collect) != null);
		m.findViewById(R.id.ll_about_collect).performClick();
		return Robolectric.buildActivity(NewsCollectActivity.class, shadowOf(m).getNextStartedActivity()).setup();
	}

	private static String title(ListView l, int pos) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.tv_news_item_title)).getText().toString();
	}

	/**
	 * findFenYeNewsCollect takes the offset and count as strings, so they are passed that way.
	 */
	private List<String> codes(String offset, String count) {
		List<String> s = new ArrayList<String>();
		for (News_List n : NewsCollectController.findFenYeNewsCollect(c, offset, count)) {
			s.add(n.getArt_Code());
		}
		return s;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void articleShowsTheTappedItemAndItsTextAtTheStoredSize() throws Exception {
		NewsController.setNewsListFontSize(c, 20);
		Activity a = article(false);
		TextView t = a.findViewById(R.id.tv_news_text_content);
		waitFor(() -> t.length() > 0);
		assertEquals("标题1-2", text(a, R.id.tv_news_text_title));
		assertEquals("2026-12-16 00:02:00", text(a, R.id.tv_news_text_time));
		assertEquals("正文1-2", t.getText().toString());
		// The stored 20 is applied in sp, so the check converts it to pixels with the display
		// metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, c.getResources().getDisplayMetrics()),
				t.getTextSize(), 0.01);
		a.findViewById(R.id.iv_actionbar_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedTextRequestToastsAndLeavesTheScreenUsable() throws Exception {
		// The title still comes from the intent, and collecting needs no server.
		Activity a = article(true);
		waitForToast("请求数据失败！");
		assertEquals("请求数据失败！", toast());
		assertEquals("标题1-2", text(a, R.id.tv_news_text_title));
		a.findViewById(R.id.iv_actionbar_regiht).performClick();
		assertEquals("收藏成功！", toast());
		assertEquals(Arrays.asList("T1-2"), codes("0", "20"));
	}

	@Test
	public void collectSavesTheArticle() throws Exception {
		Activity a = article(false);
		a.findViewById(R.id.iv_actionbar_regiht).performClick();
		assertEquals("收藏成功！", toast());
		News_List n = NewsCollectController.findFenYeNewsCollect(c, "0", "20").get(0);
		assertEquals(Arrays.asList("T1-2", "标题1-2", "2026-12-16 00:02:00"), Arrays.asList(n.getArt_Code(), n.getTitle(), n.getTime()));
		assertEquals(1, codes("0", "20").size());
	}

	@Test
	public void collectionPagesNewestFirstLoadsMoreAndRefreshes() {
		// With 45 saved items and pages of 20, the list holds 20, then 40, then 45 rows, and a
		// fourth load finds nothing. Rows run newest first from position 1, so row 21 is 收藏24.
		// Pulling down resets the list to the first page.
		ListView l = collection(45).get().findViewById(R.id.cslv_news_collect);
		assertEquals(20, items(l));
		assertEquals("收藏44", title(l, 1));
		loadMore(l);
		assertEquals(40, items(l));
		assertEquals("收藏24", title(l, 21));
		loadMore(l);
		assertEquals(45, items(l));
		assertEquals("收藏0", title(l, 45));
		loadMore(l);
		assertEquals("已经是全部数据！", toast());
		assertEquals(45, items(l));
		pullDown(l);
		assertEquals("数据更新成功！", toast());
		assertEquals(20, items(l));
		assertEquals("收藏44", title(l, 1));
	}

	@Test
	public void deleteAllAsksAndEmptiesOnlyOnConfirm() {
		ActivityController<NewsCollectActivity> ctl = collection(2);
		NewsCollectActivity a = ctl.get();
		ListView l = a.findViewById(R.id.cslv_news_collect);
		View del = a.findViewById(R.id.iv_actionbar_regiht);
		// Cancel keeps both list rows and both stored items; confirm empties both.
		del.performClick();
		assertEquals("确定删除全部收藏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, items(l));
		assertEquals(2, codes("0", "20").size());
		del.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("删除成功!"));
		assertEquals(0, items(l));
		assertEquals(0, codes("0", "20").size());
		// After a pause and resume the empty-state icon shows and the delete button is hidden.
		ctl.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_news_collect_icon).getVisibility());
		assertEquals(View.GONE, del.getVisibility());
	}

	@Test
	public void tappingASavedRowOpensItsArticle() throws Exception {
		// Row 1 is C1, the newer of the two saved items, and the served text is keyed by that art
		// code, so the opened article fetches 正文C1.
		write("news.tsv", "9\tC1\t时间1\t\t\t收藏1\t正文C1");
		NewsCollectActivity a = collection(2).get();
		((ListView) a.findViewById(R.id.cslv_news_collect)).performItemClick(null, 1, 0);
		Activity t = Robolectric.buildActivity(NewsNewTextActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("收藏1", text(t, R.id.tv_news_text_title));
		waitFor(() -> text(t, R.id.tv_news_text_content).length() > 0);
		assertEquals("正文C1", text(t, R.id.tv_news_text_content));
	}

	@Test
	public void storePagesNewestFirstAndDeletesAll() {
		for (int i = 0; i < 5; i++) {
			NewsCollectController.addNewsCollect(c, new News_List("C" + i, "", "", "", ""));
		}
		// With C4 the newest, offset 1 and count 2 give C3 and C2, and offset 4 gives only C0.
		assertEquals(Arrays.asList("C3", "C2"), codes("1", "2"));
		assertEquals(Arrays.asList("C0"), codes("4", "20"));
		assertTrue(NewsCollectController.deletaAllNewsCollect(c));
		assertEquals(0, codes("0", "20").size());
	}

	@Test
	public void collectingAgainKeepsOneEntryMovedToNewest() {
		// Saving A again removes its older entry, so A appears once and comes before B.
		for (String s : new String[] { "A", "B", "A" }) {
			NewsCollectController.addNewsCollect(c, new News_List(s, s, "", "", ""));
		}
		assertEquals(Arrays.asList("A", "B"), codes("0", "20"));
	}
}
