package com.norrono.xinhuayou.controller;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.xinhuayou.R;

/**
 * 标题栏设置
 */
public class SetActionBarController {

	/** 用view替换ActionBar的内容 */
	public void setActionbar(View view, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 0：隐藏右侧按钮；1：显示日历图标（选择日期） */
	public void setActionBarIcon(TextView textView, int type) {
		if (type == 1) {
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar_icon, 0, 0, 0);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}
}
