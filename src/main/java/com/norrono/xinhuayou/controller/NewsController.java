package com.norrono.xinhuayou.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 新闻设置与新闻请求
 */
public class NewsController {

	/** 服务器地址：系统属性 xinhuayou.server */
	static String getServer() {
		return System.getProperty("xinhuayou.server", "http://127.0.0.1:8765");
	}

	/**
	 * 后台GET请求，返回文本作为handler的what消息的obj，请求失败时为""
	 */
	static void get(final String path, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(getServer() + path).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						result = new String(in.readAllBytes(), "UTF-8");
						in.close();
					}
					conn.disconnect();
				} catch (IOException e) {
					result = "";
				}
				handler.obtainMessage(what, result).sendToTarget();
			}
		}.start();
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return value;
		}
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("news", Context.MODE_PRIVATE);
	}

	/** 新闻列表是否显示图片，默认显示 */
	public static boolean getNewsIcon(Context context) {
		return getPreferences(context).getBoolean("news_icon", true);
	}

	public static void setNewsIcon(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean("news_icon", flag).commit();
	}

	/** 新闻正文字体大小，默认16 */
	public static int getNewListFontSize(Context context) {
		return getPreferences(context).getInt("news_font_size", 16);
	}

	public static void setNewsListFontSize(Context context, int size) {
		getPreferences(context).edit().putInt("news_font_size", size).commit();
	}

	/** 按key缓存的新闻JSON，没有时为"" */
	public static String getFNewsJson(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setNewsJson(Context context, String key, String json) {
		getPreferences(context).edit().putString(key, json).commit();
	}

	/** 请求type类新闻的第page页 */
	public static void getNewsList(int type, int page, int pageSize, Handler handler, int what) {
		get("/news?type=" + type + "&page=" + page + "&pagesize=" + pageSize, handler, what);
	}

	/** 请求新闻正文 */
	public static void getNewsText(String art_code, Handler handler, int what) {
		get("/news/text?code=" + encode(art_code), handler, what);
	}
}
