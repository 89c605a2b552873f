package com.norrono.xinhuayou.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.AboutController;

public class StartPageActivity extends Activity {
	/** The delay thread of the latest resume; a pause clears it, so an older thread opens nothing. */
	private volatile MyThread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		
		// Push is initialised before the stored preference is applied, so resumePush or stopPush
		// acts on a set-up client.
		JPushInterface.init(this);
		
		boolean flag_push = AboutController.getPushIcon(StartPageActivity.this);
		if (flag_push) {
			JPushInterface.resumePush(StartPageActivity.this);
		} else {
			JPushInterface.stopPush(StartPageActivity.this);
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// A new thread starts on every resume; after 3000 ms it opens the next screen and finishes
		// this one, unless the screen was paused meanwhile.
		myThread = new MyThread();
		myThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		myThread = null;
	}

	class MyThread extends Thread {
		@Override
		public void run() {
			try {
				sleep(3000);
				if (myThread != this) {
					return;
				}
				Intent intent = new Intent();
				// The version code is passed as a string, e.g. 12 becomes "12"; true opens the
				// guide, false opens the main screen.
				if (AboutController.getAppIsOneStart(StartPageActivity.this,AboutController.getAppVersionCode(StartPageActivity.this)+"")) {
					intent.setClass(StartPageActivity.this, GuideActivity.class);
					startActivity(intent);
					StartPageActivity.this.finish();
				} else {
					intent.setClass(StartPageActivity.this, MainActivity.class);
					startActivity(intent);
					StartPageActivity.this.finish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setClass(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				StartPageActivity.this.finish();
			}
		}
	}
	
}
