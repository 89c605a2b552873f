/*
 * Runs the shared news list with type 3 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentImportant extends NewsFragmentWorld {
	public NewsFragmentImportant() {
		type = 3;
		json_key = "news_important_json";
		time_key = "News_Important";
	}
}
