package com.norrono.xinhuayou.view.flash;

import com.norrono.xinhuayou.view.news.NewsFragmentWorld;

/**
 * 快讯
 */
public class FlashFragment extends NewsFragmentWorld {
	public FlashFragment() {
		type = 14;
		json_key = "news_flash_json";
		time_key = "News_Flash";
	}
}
