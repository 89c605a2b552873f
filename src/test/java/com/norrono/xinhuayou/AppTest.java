package com.norrono.xinhuayou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NewsServer;

/** Starts a stub news server on its own data folder for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File data;
	private NewsServer server;

	@Before
	public void startServer() throws IOException {
		data = tmp.newFolder("data");
		server = new NewsServer(data);
		System.setProperty("xinhuayou.server", server.start(0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void write(String name, List<String> lines) throws IOException {
		Files.write(new File(data, name).toPath(), lines, StandardCharsets.UTF_8);
	}

	protected void write(String name, String... lines) throws IOException {
		write(name, Arrays.asList(lines));
	}

	/** count items of a type, art codes T{type}-{i}, item count-1 newest, titles 标题{type}-{i} */
	protected static List<String> news(int type, int count, String image) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			lines.add(type + "\tT" + type + "-" + i + "\t2026-12-16 " + String.format("%02d:%02d", i / 60, i % 60)
					+ ":00\t来源" + type + "\t" + image + "\t标题" + type + "-" + i + "\t正文" + type + "-" + i);
		}
		return lines;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (network replies come from other threads), 5 s at most. */
	protected static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The texts of the visible TextViews below root, in order. */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView) {
				texts.add(((TextView) root).getText().toString());
			}
			for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The items of a list without its header and footer. */
	protected static int items(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Pulls an XListView down from its top and lets go. */
	protected static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps the load-more footer of an XListView. */
	protected static void loadMore(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}
}
