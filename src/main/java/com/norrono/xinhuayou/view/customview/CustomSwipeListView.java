package com.norrono.xinhuayou.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收藏列表使用的XListView
 */
public class CustomSwipeListView extends XListView {

	public CustomSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
