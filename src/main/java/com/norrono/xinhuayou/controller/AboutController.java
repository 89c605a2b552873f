package com.norrono.xinhuayou.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

/**
 * 我的：推送设置、版本信息
 */
public class AboutController {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("about", Context.MODE_PRIVATE);
	}

	/** 是否接收推送，默认接收 */
	public static boolean getPushIcon(Context context) {
		return getPreferences(context).getBoolean("push_icon", true);
	}

	public static void setPushIcon(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean("push_icon", flag).commit();
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 当前版本名，取不到时为"" */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** 当前版本号，取不到时为0 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 该版本号第一次启动时返回true，并记住它 */
	public static boolean getAppIsOneStart(Context context, String code) {
		if (code.equals(getPreferences(context).getString("start_version", ""))) {
			return false;
		}
		getPreferences(context).edit().putString("start_version", code).commit();
		return true;
	}

	/** 请求服务器上的版本信息 */
	public static void getVersion(Handler handler, int what) {
		NewsController.get("/version", handler, what);
	}
}
