/*
 * Runs the shared news list with type 2 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentHot extends NewsFragmentWorld {
	public NewsFragmentHot() {
		type = 2;
		json_key = "news_hot_json";
		time_key = "News_Hot";
	}
}
