/*
 * Runs the shared news list with type 6 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentBank extends NewsFragmentWorld {
	public NewsFragmentBank() {
		type = 6;
		json_key = "news_bank_json";
		time_key = "News_Bank";
	}
}
