/*
 * Runs the shared news list with type 11 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentTrade extends NewsFragmentWorld {
	public NewsFragmentTrade() {
		type = 11;
		json_key = "news_trade_json";
		time_key = "News_Trade";
	}
}
