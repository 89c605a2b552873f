/*
 * Checks the helpers behind the screens: parsing of news lists and versions, NewsController
 * replies posted to a Handler, the reload time kept by Utils, AboutController's first-start flag,
 * and FileSizeUtils' folder size and delete.
 */
package com.norrono.xinhuayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.norrono.xinhuayou.controller.AboutController;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.util.FileSizeUtils;
import com.norrono.xinhuayou.util.JsonUtil;
import com.norrono.xinhuayou.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

public class PlumbingTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void parsingTellsAFailedReplyFromAnEmptyPage() {
		// Text that does not parse gives null, while a valid empty list gives size 0, so callers
		// can tell a failed reply from an empty page.
		assertNull(JsonUtil.getNewsList(""));
		assertNull(JsonUtil.getNewsList("<html>"));
		assertEquals(0, JsonUtil.getNewsList("{\"list\":[]}").size());
		assertEquals("T1", JsonUtil.getNewsList("{\"list\":[{\"art_code\":\"T1\",\"title\":\"a\"}]}").get(0).getArt_Code());
		assertNull(JsonUtil.getVersion(""));
		// A reply without version_code gives null.
		assertNull(JsonUtil.getVersion("{\"version_name\":\"1.1\"}"));
		assertEquals(2, JsonUtil.getVersion("{\"version_code\":2}").getVersion_code());
	}

	@Test
	public void requestsDeliverTheReplyOrEmptyTextOnFailure() throws Exception {
		write("news.tsv", news(5, 3, ""));
		String[] replies = new String[2];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each reply is stored under msg.what, the last argument of getNewsList, so the
				// two requests fill separate slots.
				replies[msg.what] = msg.obj.toString();
			}
		};
		NewsController.getNewsList(5, 2, 2, handler, 0);
		waitFor(() -> replies[0] != null);
		assertEquals("T5-0", JsonUtil.getNewsList(replies[0]).get(0).getArt_Code());
		stopServer();
		NewsController.getNewsList(5, 1, 2, handler, 1);
		waitFor(() -> replies[1] != null);
		// After the server stops, the handler still gets a message, and its text is empty rather
		// than absent.
		assertEquals("", replies[1]);
	}

	@Test
	public void reloadTimeIsDueWhenNeverSetOrOlderThanTheMinutes() {
		// A key that was never set is due; nine minutes after setting it, it is not due, while
		// another key stays independent; at eleven minutes it is due again.
		assertTrue(Utils.getTimeUnix(context, "News_World", 10));
		Utils.setTimeUnix(context, "News_World");
		ShadowSystemClock.advanceBy(Duration.ofMinutes(9));
		assertFalse(Utils.getTimeUnix(context, "News_World", 10));
		assertTrue(Utils.getTimeUnix(context, "News_Hot", 10));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		assertTrue(Utils.getTimeUnix(context, "News_World", 10));
	}

	@Test
	public void firstStartIsTrueOncePerVersionCode() {
		// Each version code string gives true once and false on every later call.
		assertTrue(AboutController.getAppIsOneStart(context, "1"));
		assertFalse(AboutController.getAppIsOneStart(context, "1"));
		assertTrue(AboutController.getAppIsOneStart(context, "2"));
		assertFalse(AboutController.getAppIsOneStart(context, "2"));
	}

	@Test
	public void folderSizeInMegabytesAndRecursiveDelete() throws Exception {
		File folder = new File(context.getCacheDir(), "iamge");
		new File(folder, "sub").mkdirs();
		new RandomAccessFile(new File(folder, "a"), "rw").setLength(1048576);
		new RandomAccessFile(new File(folder, "sub/b"), "rw").setLength(524288);
		// 1048576 plus 524288 bytes in a subfolder is 1572864, which is 1.5 in unit 3 (megabytes).
		assertEquals(1.5, FileSizeUtils.getFileOrFilesSize(folder.getPath(), 3), 0);
		FileSizeUtils.DeleteFile(folder);
		assertFalse(folder.exists());
		// A folder that no longer exists measures 0.
		assertEquals(0, FileSizeUtils.getFileOrFilesSize(folder.getPath(), 3), 0);
	}
}
