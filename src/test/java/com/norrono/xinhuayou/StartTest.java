/*
 * Covers start-up and the main screen shell. The splash sets up push and opens GuideActivity on a
 * first start, or MainActivity later; the guide's enter button opens the main screen. The tests
 * also check MainActivity's five tabs and their fragments, back-press exit, and the WeChat
 * callback activity. splash waits until StartPageActivity has started another screen. next takes
 * that intent off the queue, so each call consumes one.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrono.xinhuayou.view.GuideActivity;
import com.norrono.xinhuayou.view.MainActivity;
import com.norrono.xinhuayou.view.StartPageActivity;
import com.norrono.xinhuayou.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTest {

	/** Starts the splash and returns it once it has opened the next screen. */
	private static Activity splash() {
		Activity a = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashSetsUpPushThenOpensTheGuideOnAFirstStart() {
		Activity a = splash();
		assertTrue(texts(a.getWindow().getDecorView()).contains("新华油"));
		List<String> calls = new ArrayList<String>();
		// The JPush stub logs each call under the tag JPush, so the log shows which calls were
		// made and in what order.
		ShadowLog.getLogsForTag("JPush").forEach(l -> calls.add(l.msg));
		assertEquals("[init, resumePush, onResume]", calls.toString());
		assertEquals(GuideActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void splashLeftWithinItsThreeSecondsOpensOnlyOnceAfterComingBack() throws InterruptedException {
		ActivityController<StartPageActivity> c = Robolectric.buildActivity(StartPageActivity.class).setup();
		c.pause();
		Thread.sleep(2000);
		c.resume();
		Thread.sleep(2000);
		// Four seconds after start, two of them paused, nothing has opened yet.
		assertNull(shadowOf(c.get()).peekNextStartedActivity());
		waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
		assertEquals(GuideActivity.class.getName(), next(c.get()));
		// The launch comes exactly once; no second intent follows it.
		assertNull(shadowOf(c.get()).peekNextStartedActivity());
	}

	@Test
	public void guideEntersTheMainScreenAndTheNextStartSkipsIt() {
		// The first splash opens the guide; taking its intent leaves the queue clear for the
		// second splash, which goes straight to MainActivity.
		next(splash());
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.btn_guide_enter).performClick();
		assertEquals(MainActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(), next(splash()));
	}

	@Test
	public void mainShowsTheTopBarAndFiveTabsEachOpeningItsFragment() {
		FragmentActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.iv_main_logo));
		assertNotNull(a.findViewById(R.id.main_actionbar_regiht));
		TabWidget tabs = ((FragmentTabHost) a.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(5, tabs.getTabCount());
		String[] tags = { "news", "flash", "calendar", "own", "about" };
		String[] names = { "新闻", "快讯", "日历", "独家", "我的" };
		// Tabs are clicked from last to first, so even the first click moves away from the current
		// tab 0.
		for (int i = 4; i >= 0; i--) {
			assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tvtext)).getText());
			assertNotNull(tabs.getChildTabViewAt(i).findViewById(R.id.tabicon).getBackground());
			tabs.getChildTabViewAt(i).performClick();
			idle();
			// MainActivity.cla holds the fragment classes in the same order as the tags.
			assertEquals(MainActivity.cla[i], a.getSupportFragmentManager().findFragmentByTag(tags[i]).getClass());
			assertTrue(a.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
			// The action bar date view shows only on the calendar tab, index 2.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, a.findViewById(R.id.main_actionbar_regiht).getVisibility());
		}
	}

	@Test
	public void backWarnsFirstAndLeavesOnASecondPressWithinTwoSeconds() throws InterruptedException {
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		// After 2.2 seconds the first press has expired, so the next press warns again instead of
		// leaving; the immediate third press finishes the activity.
		Thread.sleep(2200);
		ShadowToast.reset();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void weChatCallbackIsRegisteredAndClosesOnAnyResponse() throws Exception {
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// The callback activity must be exported for WeChat to start it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).exported);
		WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, new Intent().setComponent(name)).setup().get();
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 2;
			}
		};
		// A cancelled response of any type still closes the activity.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		a.onResp(resp);
		assertTrue(a.isFinishing());
	}
}
