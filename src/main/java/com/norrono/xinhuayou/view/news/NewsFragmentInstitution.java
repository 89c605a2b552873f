/*
 * Runs the shared news list with type 4 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentInstitution extends NewsFragmentWorld {
	public NewsFragmentInstitution() {
		type = 4;
		json_key = "news_institution_json";
		time_key = "News_Institution";
	}
}
