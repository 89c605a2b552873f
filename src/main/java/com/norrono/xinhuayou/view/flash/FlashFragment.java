/*
 * Runs the shared news list with type 14 and its own cache and refresh-time keys. After the base
 * class builds and loads the list in onActivityCreated, it adjusts the host activity's top bar,
 * because this fragment sits in the main screen's own tab.
 */
package com.norrono.xinhuayou.view.flash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.SetActionBarController;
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBar();
	}

	/** As the 快讯 tab it resets the top bar like 新闻: logo shown, right button hidden. */
	private void setActionBar() {
		getActivity().findViewById(R.id.iv_main_logo).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.tv_main_logo).setVisibility(View.GONE);
		new SetActionBarController().setActionBarIcon((TextView) getActivity().findViewById(R.id.main_actionbar_regiht), 0);
	}
}
