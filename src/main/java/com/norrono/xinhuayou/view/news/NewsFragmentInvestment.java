/*
 * Runs the shared news list with type 5 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentInvestment extends NewsFragmentWorld {
	public NewsFragmentInvestment() {
		type = 5;
		json_key = "news_investment_json";
		time_key = "News_Investment";
	}
}
