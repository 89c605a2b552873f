/*
 * Shows details of a newer app version passed in the launching intent and lets the user download
 * and install it. A button opens a confirm dialog, and accepting calls downFile. downFile streams
 * the APK into external storage on a worker thread while updating a horizontal progress dialog.
 * The worker hands its outcome back to the main thread through m_mainHandler: down() closes the
 * dialog and calls update(), while downFailed() closes it and shows a toast. update() launches the
 * system installer only when the downloaded archive has this app's package name and the same
 * signatures as the installed app; otherwise it deletes the file.
 */
package com.norrono.xinhuayou.view.about;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.entitiy.about.Version;
import com.norrono.xinhuayou.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class UpdateVersionActivity extends Activity {

	private ActionBar actionBar;
	private TextView tv_actionbar_content,tv_about_update_appsize1,
	tv_about_update_apptime1,tv_about_update_content,ib_about_updates;
	private ImageView iv_actionbar_regiht, iv_actionbar_left;
	/**
	 * Created on the main thread in initView, so anything posted to it runs there; the download
	 * thread uses it to hand back results.
	 */
	private Handler m_mainHandler;
	private ProgressDialog m_progressDlg;
	
	/**
	 * Read from the "app_version" parcelable extra and null when the intent lacks it. In that case
	 * the detail fields keep their layout text and the update button does nothing.
	 */
	private Version app_version;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		new SetActionBarController().setActionbar(LayoutInflater.from(this)
				.inflate(R.layout.new_text_actionbar_bar, null), actionBar);
		// This screen sets its layout directly instead of through xUtils. getIntents must run
		// before initView, because initView reads app_version to fill the text fields.
		setContentView(R.layout.activity_update_version);
		initActionBar();
		getIntents();
		initView();
	}
	
	private void initView() {
		tv_about_update_appsize1 = (TextView) findViewById(R.id.tv_about_update_appsize1);
		tv_about_update_apptime1 = (TextView) findViewById(R.id.tv_about_update_apptime1);
		tv_about_update_content = (TextView) findViewById(R.id.tv_about_update_content);
		ib_about_updates = (TextView) findViewById(R.id.ib_about_updates);
		
		if(app_version!=null){
			tv_about_update_appsize1.setText(app_version.getApk_size());
			tv_about_update_apptime1.setText(app_version.getApk_time());
			tv_about_update_content.setText(app_version.getVersion_features());
		}
		
		// The progress dialog is built once and reused; its title and message are set just before
		// each download.
		m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        m_mainHandler = new Handler();
        ib_about_updates.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Without the version extra there is nothing to download.
				if (app_version == null) {
					return;
				}
				Dialog dialog = new AlertDialog.Builder(UpdateVersionActivity.this).setTitle("软件更新")
						.setMessage("新版本："+app_version.getVersion_name()).
						setPositiveButton("更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_progressDlg.setTitle("正在下载");
								m_progressDlg.setMessage("请稍候...");
								downFile(app_version.getApk_url());
							}
						}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		});
	}
	
	private void getIntents(){
		Intent intent = getIntent();
		app_version = intent.getParcelableExtra("app_version");
	}
	
	private void initActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		iv_actionbar_regiht = (ImageView) findViewById(R.id.iv_actionbar_regiht);
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		tv_actionbar_content.setText("版本更新");
		iv_actionbar_regiht.setVisibility(View.GONE);
		iv_actionbar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateVersionActivity.this.finish();
			}
		});
	}
	
	/**
	 * Shows the progress dialog on the calling thread, then does all network and file work on a
	 * new thread so the main thread is not held up.
	 */
	private void downFile(final String url) {  
        m_progressDlg.show();  
          
        new Thread() {  
            public void run() {  
                HttpClient client = new DefaultHttpClient();  
                HttpGet get = new HttpGet(url);  
                HttpResponse response;  
                try {  
                    response = client.execute(get);  
                    HttpEntity entity = response.getEntity();  
                    long length = entity.getContentLength();  
                    // Content length is -1 when the server does not send it; progress is then
                    // never set, because of the length > 0 check below.
                    m_progressDlg.setMax((int)length);  
                    InputStream is = entity.getContent();  
                    FileOutputStream fileOutputStream = null;  
                    if (is != null) {  
                        // Saves the file in the external storage root, named after the last URL
                        // path segment: a URL ending in /files/app-2.apk gives app-2.apk. update()
                        // derives the same name from app_version, so the two paths match.
                        File file = new File(  
                                Environment.getExternalStorageDirectory()  
                                        .getAbsolutePath(),  
                                        url.substring(url.lastIndexOf("/")+1));  
                        fileOutputStream = new FileOutputStream(file);  
                        // Copies in 1024-byte chunks, and count keeps the running byte total; with
                        // a 2048-byte body the bar moves to 1024, then 2048.
                        byte[] buf = new byte[1024];  
                        int ch = -1;  
                        int count = 0;  
                        while ((ch = is.read(buf)) != -1) {  
                            fileOutputStream.write(buf, 0, ch);  
                            count += ch;  
                            if (length > 0) {  
                                m_progressDlg.setProgress(count);
                            }  
                        }  
                        is.close();
                    }  
                    fileOutputStream.flush();  
                    if (fileOutputStream != null) {  
                        fileOutputStream.close();  
                    }  
                    // down() is reached only when no exception occurred. It hands over to the main
                    // thread, which owns the dialog and can start activities; a failure goes to
                    // downFailed().
                    down();  
                } catch (ClientProtocolException e) {  
                    e.printStackTrace();  
                    downFailed();
                } catch (IOException e) {  
                    e.printStackTrace();  
                    downFailed();
                }  
                  
            }  
              
        }.start();  
    }  
    /**
     * Runs the install step on the main thread, where startActivity and dialog calls are made.
     */
    private void down() {  
        m_mainHandler.post(new Runnable() {  
            public void run() {  
                m_progressDlg.cancel();  
                update();  
            }  
              
        });  
    }  
    /**
     * Any protocol or I/O error from the worker ends here; a partly written file is left in place,
     * and only a toast reports the failure.
     */
    private void downFailed() {
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                Utils.initToast(UpdateVersionActivity.this, "下载失败！");
            }
        });
    }
    private void update() {  
        File apk = new File(Environment  
                .getExternalStorageDirectory().getAbsolutePath(),  
                app_version.getApk_url().substring(app_version.getApk_url().lastIndexOf("/")+1));  
        // The file is checked before install; a mismatch deletes it and returns without any
        // message.
        if (!matchesInstalledSignature(apk)) {  
            apk.delete();  
            return;  
        }  
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(apk),  
                "application/vnd.android.package-archive");  
        startActivity(intent);  
    }

    /**
     * Returns true only if the archive parses, carries at least one signature and declares this
     * app's package name, and its signature array equals the installed package's in count, order
     * and content. Every other case gives false, including the installed package not being found.
     */
    private boolean matchesInstalledSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
