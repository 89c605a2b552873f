/*
 * Walks the app's start flow one screen at a time. It starts the start page, then keeps taking the
 * most recently started intent and builds that activity. For each screen it lets the looper
 * settle, prints the visible tree and taps the guide's enter button when there is one. It stops
 * when a screen starts nothing further.
 */
package com.norrono.xinhuayou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.xinhuayou.view.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.NewsServer;

/**
 * README's start command: runs the app as a device would against the stub server with the
 * sample data in stubs/data, and prints what each screen shows. Not a test; left out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		NewsServer server = new NewsServer(new File("stubs/data"));
		System.setProperty("xinhuayou.server", server.start(0));
		Activity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		print(activity);
		// Gives the start page 3.5 s of real time before the first started intent is read.
		Thread.sleep(3500);
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			settle();
			print(activity);
			if (activity.findViewById(R.id.btn_guide_enter) != null) {
				activity.findViewById(R.id.btn_guide_enter).performClick();
			}
		}
		server.stop();
	}

	private static void settle() throws InterruptedException {
		// Thirty rounds of idling with 50 ms sleeps, about 1.5 s in all, let replies from server
		// threads reach the screen.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids whose top byte is 0x7f, the app's own resource package, are given a name; all
		// other ids print without one.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (id != null || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
					+ (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children indent one step further only under a named view, so unnamed wrappers do
				// not deepen the printed tree.
				print(((ViewGroup) view).getChildAt(i), indent + (id == null ? "" : "  "));
			}
		}
	}
}
