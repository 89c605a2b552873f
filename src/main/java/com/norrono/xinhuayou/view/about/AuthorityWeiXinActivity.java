/*
 * Shows a picture that the user can save to the device's image gallery by long-pressing it and
 * confirming in a dialog. onCreate lets the xUtils annotations set the layout and bind both the
 * image field and its long-click handler. It then installs a custom action bar whose left arrow
 * closes the screen and whose right icon is hidden.
 */
package com.norrono.xinhuayou.view.about;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

@ContentView(R.layout.activity_authority_wei_xin)
@SuppressLint("NewApi")
public class AuthorityWeiXinActivity extends Activity {

	private ActionBar actionBar;
	
	private TextView tv_actionbar_content;
	private ImageView iv_actionbar_regiht, iv_actionbar_left;
	
	@ViewInject(R.id.iv_about_iv1)
	private ImageView iv_about_iv1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything touches iv_about_iv1: it sets the layout named in @ContentView,
		// fills the @ViewInject fields and binds the @OnLongClick handler.
		ViewUtils.inject(this);
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		initActionBar();
	}
	
	/**
	 * Only a confirmed save does any work; the negative button has no listener, so cancelling just
	 * closes the dialog.
	 */
	@OnLongClick(R.id.iv_about_iv1)
	public void iv_about_iv1LongClick(View v){
		new AlertDialog.Builder(this)
	    .setMessage("保存到本地？")
	    .setNegativeButton("取消", null)                       //设置取消按钮
	    .setPositiveButton("保存",new DialogInterface.OnClickListener() {
	    @Override
		public void onClick(DialogInterface dialog,int which) {
	        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.code);
	            // insertImage returns the new entry's content URI as a string, or null when the
	            // insert fails. A null result skips the success toast, but the scan below still
	            // runs.
	            String url = MediaStore.Images.Media.insertImage(getContentResolver(),bitmap, "code", "");
	            if(url!=null){
	            	Utils.initToast(AuthorityWeiXinActivity.this, "保存成功!");
	            }
	            // Asks the media scanner to index the DCIM/code path. Both callbacks are null, so
	            // nothing here waits for the scan or checks its result.
	            MediaScannerConnection.scanFile(AuthorityWeiXinActivity.this, new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/code"} , null, null);
	        }
	   }).create().show();
	}
	
	/**
	 * Called only after the bar layout has been handed to SetActionBarController, because these
	 * three views are looked up by id from the activity.
	 */
	private void initActionBar(){
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (ImageView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("APP下载");
		iv_actionbar_regiht.setVisibility(View.GONE);
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthorityWeiXinActivity.this.finish();
			}
		});
	}
	
}
