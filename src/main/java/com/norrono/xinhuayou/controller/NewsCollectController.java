package com.norrono.xinhuayou.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrono.xinhuayou.entitiy.news.News_List;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻收藏（SQLite）
 */
public class NewsCollectController {

	private static class CollectHelper extends SQLiteOpenHelper {
		CollectHelper(Context context) {
			super(context, "news_collect.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE news_collect (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " art_code TEXT UNIQUE, title TEXT, time TEXT, source TEXT, image TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** 收藏新闻，已收藏的移到最新 */
	public static boolean addNewsCollect(Context context, News_List news) {
		ContentValues values = new ContentValues();
		values.put("art_code", news.getArt_Code());
		values.put("title", news.getTitle());
		values.put("time", news.getTime());
		values.put("source", news.getSource());
		values.put("image", news.getImage());
		SQLiteDatabase db = new CollectHelper(context).getWritableDatabase();
		try {
			return db.replace("news_collect", null, values) != -1;
		} finally {
			db.close();
		}
	}

	/** 分页查询收藏，最新的在前：从offset起count条 */
	public static List<News_List> findFenYeNewsCollect(Context context, String offset, String count) {
		List<News_List> news_Lists = new ArrayList<News_List>();
		SQLiteDatabase db = new CollectHelper(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT art_code, title, time, source, image FROM news_collect"
				+ " ORDER BY id DESC LIMIT ? OFFSET ?", new String[] { count, offset });
		while (cursor.moveToNext()) {
			news_Lists.add(new News_List(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4)));
		}
		cursor.close();
		db.close();
		return news_Lists;
	}

	/** 删除全部收藏，成功返回true */
	public static boolean deletaAllNewsCollect(Context context) {
		SQLiteDatabase db = new CollectHelper(context).getWritableDatabase();
		try {
			db.delete("news_collect", null, null);
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			db.close();
		}
	}
}
