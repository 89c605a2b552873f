/*
 * Robolectric tests of MainActivity's tab at index 4, run against the stub server that AppTest
 * starts. Each test works a row or box on that tab and then checks stored settings, toasts,
 * dialogs, popups, log lines or the next started activity. The helpers keep running the main
 * looper, because replies arrive from other threads. next() turns the most recently started intent
 * into a live activity, so a test can follow a flow across screens.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrono.xinhuayou.controller.AboutController;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.view.MainActivity;
import com.norrono.xinhuayou.view.StartPageActivity;
import com.norrono.xinhuayou.view.about.UpdateVersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AboutTest extends AppTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private MainActivity m;

	/**
	 * For index 4 this waits until the update row exists; other indexes only idle the looper once
	 * before returning.
	 */
	private void tab(int i) {
		((FragmentTabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		waitFor(() -> i != 4 || m.findViewById(R.id.ll_about_update) != null);
	}

	/** Opens MainActivity's 我的 tab and returns its view with the id. */
	private View about(int id) {
		m = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(4);
		return m.findViewById(id);
	}

	/**
	 * Polls for the activity that from started most recently, then builds that class with the same
	 * intent and runs setup on it.
	 */
	private static Activity next(Activity from) throws Exception {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(Class.forName(i[0].getComponent().getClassName()).asSubclass(Activity.class), i[0])
				.setup().get();
	}

	/**
	 * waitFor does not fail when it times out, so the assert turns a toast that never appeared
	 * into a test failure.
	 */
	private static void shown(String toast) {
		waitFor(() -> ShadowToast.showedToast(toast));
		assertTrue(toast, ShadowToast.showedToast(toast));
	}

	/**
	 * Idling after the click runs whatever the button posted to the main thread before the next
	 * assertion.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Collects the messages logged under the JPush tag, in order; tests clear ShadowLog first so
	 * that only the calls they caused remain.
	 */
	private static List<String> jpush() {
		List<String> s = new ArrayList<String>();
		ShadowLog.getLogsForTag("JPush").forEach(l -> s.add(l.msg));
		return s;
	}

	private String text(int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	@Test
	public void pushBoxTurnsPushOffAndOnAndTheNextStartAppliesIt() {
		View box = about(R.id.iv_about_push_icon2);
		// Clearing the log here drops the lines that starting the activity produced.
		ShadowLog.clear();
		box.performClick();
		assertFalse(AboutController.getPushIcon(c));
		box.performClick();
		assertTrue(AboutController.getPushIcon(c));
		// After the third click push is off, and the restart below has to apply that setting.
		box.performClick();
		assertEquals(Arrays.asList("stopPush", "resumePush", "stopPush"), jpush());
		ShadowLog.clear();
		// Only create() runs; a fresh start page reads the stored off setting and logs init
		// followed by stopPush.
		Robolectric.buildActivity(StartPageActivity.class).create();
		assertEquals(Arrays.asList("init", "stopPush"), jpush());
	}

	@Test
	public void imagesBoxStoresTheSettingTheNewsListsFollow() throws Exception {
		// A single type-1 item with an image path, so row 1 of the first list has an image view to
		// show or hide.
		write("news.tsv", news(1, 1, "files/p.png"));
		m = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView[] l = new ListView[1];
		// Waits until the first pager page has a view and list items, and keeps its ListView in l
		// for use after the tab switch.
		waitFor(() -> {
			View v = ((FragmentPagerAdapter) ((ViewPager) m.findViewById(R.id.viewpager_news)).getAdapter()).getItem(0).getView();
			return v != null && items(l[0] = v.findViewById(R.id.lv_news)) > 0;
		});
		tab(4);
		View box = m.findViewById(R.id.iv_about_print_icon2);
		int[] seen = new int[2];
		// The first click turns the setting off and the second turns it on; each time, row 1 is
		// rebuilt through the adapter, since position 0 is the list header.
		for (int i = 0; i < 2; i++) {
			box.performClick();
			assertEquals(i == 1, NewsController.getNewsIcon(c));
			seen[i] = l[0].getAdapter().getView(1, null, l[0]).findViewById(R.id.iv_news_item_image).getVisibility();
		}
		assertEquals(View.GONE, seen[0]);
		assertEquals(View.VISIBLE, seen[1]);
	}

	@Test
	public void cacheRowShowsTheImageCacheSizeAndTapEmptiesIt() throws Exception {
		// The cache row measures this folder under the app cache dir, and one file of 1048576
		// bytes reads as 1.0M.
		File d = new File(c.getCacheDir(), "iamge");
		d.mkdirs();
		Files.write(new File(d, "a").toPath(), new byte[1048576]);
		View row = about(R.id.ll_about_cache);
		assertEquals("当前缓存：1.0M", text(R.id.tv_about_cache));
		row.performClick();
		assertEquals("缓存清理成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("当前缓存：0.0M", text(R.id.tv_about_cache));
		assertFalse(new File(d, "a").exists());
	}

	@Test
	public void fontSizePopupShowsTheStoredSizeAndStoresOnlyOnFinish() {
		// Size 14 is option 1, and its text is white when the popup opens.
		NewsController.setNewsListFontSize(c, 14);
		View row = about(R.id.ll_about_fontsize);
		row.performClick();
		View p = popup().getContentView();
		assertEquals(Color.WHITE, ((TextView) p.findViewById(R.id.tv_font_size_size1)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) p.findViewById(R.id.tv_font_size_size3)).getCurrentTextColor());
		// Option 3 stores 18 and shows as 大, but only after finish is pressed.
		p.findViewById(R.id.tv_font_size_size3).performClick();
		p.findViewById(R.id.tv_font_size_finish).performClick();
		assertFalse(popup().isShowing());
		assertEquals(18, NewsController.getNewListFontSize(c));
		assertEquals("大", text(R.id.tv_about_fontsize));
		row.performClick();
		p = popup().getContentView();
		assertEquals(Color.WHITE, ((TextView) p.findViewById(R.id.tv_font_size_size3)).getCurrentTextColor());
		// Picking option 4 and then dismissing without finish must leave 18 stored.
		p.findViewById(R.id.tv_font_size_size4).performClick();
		popup().dismiss();
		assertEquals(18, NewsController.getNewListFontSize(c));
		assertEquals("大", text(R.id.tv_about_fontsize));
	}

	@Test
	public void appDownloadShowsTheCodeAndLongPressSavesIt() throws Exception {
		// The row opens an activity whose image view holds a code picture; a long press asks
		// whether to save it, and yes reports success.
		about(R.id.ll_about_authority_weixin).performClick();
		ImageView iv = next(m).findViewById(R.id.iv_about_iv1);
		assertNotNull(iv.getDrawable());
		iv.performLongClick();
		assertEquals("保存到本地？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		shown("保存成功!");
	}

	@Test
	public void hotlineCallButtonOpensTheDialer() throws Exception {
		about(R.id.ll_about_protocol).performClick();
		Activity a = next(m);
		// The call button only opens the dialer with the number filled in; it does not place the
		// call.
		a.findViewById(R.id.call_button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		assertEquals("tel:4000000000", i.getDataString());
	}

	@Test
	public void versionCheckWithoutNewerVersionOnlyTells() throws Exception {
		View row = about(R.id.ll_about_update);
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo n = cm.getActiveNetworkInfo();
		// With no active network the check stops at a toast; the saved network info is restored
		// for the steps that follow.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.performClick();
		shown("请检查您的网络！");
		shadowOf(cm).setActiveNetworkInfo(n);
		row.performClick();
		// With the network back but no version.tsv served yet, the request fails, and the popup it
		// left open is closed before the next try.
		shown("请求失败");
		popup().dismiss();
		// Version code 1 counts as not newer, so the check only shows a toast and starts nothing.
		write("version.tsv", "1\t1.0\tfiles/x.apk\t1M\t2026-01-01\t旧");
		row.performClick();
		shown("您当期已经是最新版本了!");
		assertFalse(popup().isShowing());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void newerVersionOpensUpdateWhichDownloadsAndDropsAForeignArchive() throws Exception {
		// Version code 2 counts as newer, so the update screen opens showing the size, date and
		// notes.
		write("version.tsv", "2\t1.1\tfiles/x.apk\t5M\t2026-12-01\t新功能");
		new File(data, "files").mkdir();
		// The served file is not a valid archive, so after the download the progress dialog
		// closes, no x.apk stays in external storage and no installer starts.
		write("files/x.apk", "not an apk");
		about(R.id.ll_about_update).performClick();
		Activity a = next(m);
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList("5M", "2026-12-01", "新功能")));
		a.findViewById(R.id.ib_about_updates).performClick();
		assertEquals("新版本：1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		Dialog p = ShadowDialog.getLatestDialog();
		assertTrue(p instanceof ProgressDialog && p.isShowing());
		waitFor(() -> !p.isShowing());
		assertFalse(p.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.apk").exists());
		assertNull(shadowOf(a).getNextStartedActivity());
		// With the server stopped, the same download ends in a failure toast.
		stopServer();
		a.findViewById(R.id.ib_about_updates).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !p.isShowing());
		assertFalse(p.isShowing());
		shown("下载失败！");
		// An update screen started without the version intent shows no confirm dialog when its
		// button is pressed.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(UpdateVersionActivity.class).setup().get().findViewById(R.id.ib_about_updates).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
