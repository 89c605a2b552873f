package com.norrono.xinhuayou.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 通用工具：提示、弹出框、刷新时间
 */
public class Utils {

	public static void initToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 底部弹出框 */
	public static PopupWindow getPopupWindow(Context context, View contentView, View parent) {
		return showPopupWindow(contentView, parent, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
	}

	/** 居中弹出框 */
	public static PopupWindow getPopupWindow2(Context context, View contentView, View parent) {
		return showPopupWindow(contentView, parent, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	private static PopupWindow showPopupWindow(View contentView, View parent, int width, int gravity) {
		PopupWindow popupWindow = new PopupWindow(contentView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点击外部和返回键才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, gravity, 0, 0);
		return popupWindow;
	}

	/** 记录key的刷新时间 */
	public static void setTimeUnix(Context context, String key) {
		getPreferences(context).edit().putLong(key, System.currentTimeMillis()).commit();
	}

	/** key从未记录或记录时间已超过minutes分钟时返回true */
	public static boolean getTimeUnix(Context context, String key, int minutes) {
		long time = getPreferences(context).getLong(key, -1);
		return time < 0 || System.currentTimeMillis() - time > minutes * 60 * 1000L;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("time_unix", Context.MODE_PRIVATE);
	}
}
