/*
 * Runs the shared news list with type 12 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentPolicy extends NewsFragmentWorld {
	public NewsFragmentPolicy() {
		type = 12;
		json_key = "news_policy_json";
		time_key = "News_Policy";
	}
}
