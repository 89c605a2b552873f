/** Stand-in for the JPush push client API: each call only logs. */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static void init(Context c) { Log.i("JPush", "init"); }
	public static void stopPush(Context c) { Log.i("JPush", "stopPush"); }
	public static void resumePush(Context c) { Log.i("JPush", "resumePush"); }
	public static void onResume(Context c) { Log.i("JPush", "onResume"); }
	public static void onPause(Context c) { Log.i("JPush", "onPause"); }
}
