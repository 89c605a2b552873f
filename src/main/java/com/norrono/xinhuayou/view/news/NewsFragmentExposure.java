/*
 * Runs the shared news list with type 8 and its own keys.
 */
package com.norrono.xinhuayou.view.news;

public class NewsFragmentExposure extends NewsFragmentWorld {
	public NewsFragmentExposure() {
		type = 8;
		json_key = "news_exposure_json";
		time_key = "News_Exposure";
	}
}
