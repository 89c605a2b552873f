/*
 * Runs the shared news list with type 9 and its own cache keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentForeignExchange extends NewsFragmentWorld {
	public NewsFragmentForeignExchange() {
		type = 9;
		json_key = "news_foreign_exchange_json";
		time_key = "News_ForeignExchange";
	}
}
