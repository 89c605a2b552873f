package com.norrono.xinhuayou.util;

import com.norrono.xinhuayou.entitiy.about.Version;
import com.norrono.xinhuayou.entitiy.news.News_List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器返回的JSON
 */
public class JsonUtil {

	/** 空或错误的文本返回null，没有数据返回空列表 */
	public static List<News_List> getNewsList(String json) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("list");
			List<News_List> news_Lists = new ArrayList<News_List>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				news_Lists.add(new News_List(item.optString("art_code"), item.optString("title"),
						item.optString("time"), item.optString("source"), item.optString("image")));
			}
			return news_Lists;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 无法使用的文本返回null */
	public static Version getVersion(String json) {
		try {
			JSONObject item = new JSONObject(json);
			return new Version(item.getInt("version_code"), item.optString("version_name"),
					item.optString("apk_url"), item.optString("apk_size"),
					item.optString("apk_time"), item.optString("version_features"));
		} catch (JSONException e) {
			return null;
		}
	}
}
