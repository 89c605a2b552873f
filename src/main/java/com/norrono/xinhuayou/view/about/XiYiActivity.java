/*
 * Shows a customer service screen whose button opens the phone dialer with a fixed number filled
 * in. The custom action bar shows a title, and its left arrow closes the screen. The xUtils
 * injection sets the layout from @ContentView, and the views here are then looked up by id.
 */
package com.norrono.xinhuayou.view.about;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_xi_yi)
@SuppressLint("NewApi")
public class XiYiActivity extends Activity {

	private ActionBar actionBar;
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_regiht, iv_actionbar_left;
	private WebView webview_xiyi;
	private Button call_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the content view from @ContentView, so it must come before the findViewById calls
		// in initActionBar and initView.
		ViewUtils.inject(this);
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		initActionBar();
		initView();
	}
	
	private void initView() {
		call_button = (Button) findViewById(R.id.call_button);
		call_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "4000000000"));
				XiYiActivity.this.startActivity(intent);
			}
		});
	}

	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (ImageView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		
		tv_actionbar_content.setText("客服热线");
		// The right-hand bar icon is hidden, so only the back arrow and the title show.
		iv_actionbar_regiht.setVisibility(View.GONE);
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiYiActivity.this.finish();
			}
		});
	}
	
}
