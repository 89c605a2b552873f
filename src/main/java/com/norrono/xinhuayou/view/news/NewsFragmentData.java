/*
 * Runs the shared news list with type 7 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentData extends NewsFragmentWorld {
	public NewsFragmentData() {
		type = 7;
		json_key = "news_data_json";
		time_key = "News_Data";
	}
}
