/*
 * Runs the settings tab: it shows the stored push, news-icon, font-size and version settings and
 * lets the user change them. initView reads each setting through AboutController or NewsController
 * into a field and a checkbox or label. onClick then flips or changes the value, writes it back
 * through the same controller and updates the view. The font-size popup keeps a pending choice in
 * font_size and saves it only when its finish button is pressed. The update check either reuses a
 * cached Version or sends a request whose reply arrives in handler while a waiting popup is shown.
 */
package com.norrono.xinhuayou.view.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norrono.xinhuayou.R;
import com.norrono.xinhuayou.controller.AboutController;
import com.norrono.xinhuayou.controller.NewsController;
import com.norrono.xinhuayou.controller.SetActionBarController;
import com.norrono.xinhuayou.entitiy.about.Version;
import com.norrono.xinhuayou.util.FileSizeUtils;
import com.norrono.xinhuayou.util.JsonUtil;
import com.norrono.xinhuayou.util.NetworkUtil;
import com.norrono.xinhuayou.util.Utils;

import java.io.File;

@SuppressLint("NewApi")
public class AboutFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout ll_about_push, ll_about_cache, ll_about_print,
			ll_about_fontsize, ll_about_authority_weixin, ll_about_protocol,
			ll_about_update;
	private ImageView iv_about_push_icon2, iv_about_print_icon2;
	/**
	 * Mirror the stored settings; initView loads them and each checkbox click flips the field
	 * before writing it back.
	 */
	private boolean flag_push, flag_news_icon;
	private TextView tv_about_cache, tv_about_fontsize, tv_about_update;
	// -------------头部---------------
	private TextView tv_main_logo, main_actionbar_regiht;
	private ImageView iv_main_logo;
	private PopupWindow popupWindow;
	// -------------字体信息设置--------------
	private TextView tv_font_size_size1, tv_font_size_size2,
			tv_font_size_size3, tv_font_size_size4, tv_font_size_finish;
	// -------------字体大小 0-3对应为小号,中号,大号,特大号--------------
	private int font_size;
	// ------------更新版本--------------------------
	private PopupWindow popupWindow_update;
	/**
	 * Stays null until handler parses a reply. After that, update clicks compare against this
	 * cached value and send no new request.
	 */
	private Version app_version;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused each time the tab host asks for it again.
		if (view == null) {
			view = inflater.inflate(R.layout.actvity_aboutment, null);
		}
		// A view can have only one parent, so the cached view is detached from any earlier
		// container before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here because it reads through getView(), which is set once onCreateView
		// has returned. setActionBar then retitles views that belong to the activity's layout.
		initView();
		setActionBar();
	}

	@Override
	public void onResume() {
		// Refreshed on every resume. The size of the cache directory's iamge folder is computed by
		// FileSizeUtils with argument 3 and shown with an M suffix.
		if (tv_about_cache != null) {
			tv_about_cache.setText("当前缓存："+FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge",3)+"M");
		}
		super.onResume();
	}

	private void initView() {
		ll_about_push = (RelativeLayout) getView().findViewById(
				R.id.ll_about_push);
		ll_about_cache = (RelativeLayout) getView().findViewById(
				R.id.ll_about_cache);
		ll_about_print = (RelativeLayout) getView().findViewById(
				R.id.ll_about_print);
		ll_about_fontsize = (RelativeLayout) getView().findViewById(
				R.id.ll_about_fontsize);
		ll_about_authority_weixin = (RelativeLayout) getView().findViewById(
				R.id.ll_about_authority_weixin);
		ll_about_protocol = (RelativeLayout) getView().findViewById(
				R.id.ll_about_protocol);
		ll_about_update = (RelativeLayout) getView().findViewById(
				R.id.ll_about_update);

		iv_about_push_icon2 = (ImageView) getView().findViewById(
				R.id.iv_about_push_icon2);
		iv_about_print_icon2 = (ImageView) getView().findViewById(
				R.id.iv_about_print_icon2);

		tv_about_cache = (TextView) getView().findViewById(R.id.tv_about_cache);
		tv_about_update = (TextView) getView()
				.findViewById(R.id.tv_about_update);
		tv_about_fontsize = (TextView) getView().findViewById(
				R.id.tv_about_fontsize);

		iv_about_push_icon2.setOnClickListener(this);
		ll_about_cache.setOnClickListener(this);
		iv_about_print_icon2.setOnClickListener(this);
		ll_about_fontsize.setOnClickListener(this);
		ll_about_authority_weixin.setOnClickListener(this);
		ll_about_protocol.setOnClickListener(this);
		ll_about_update.setOnClickListener(this);
		getView().findViewById(R.id.ll_about_collect).setOnClickListener(this);

		// The push flag is the same stored value that StartPageActivity reads at launch to decide
		// whether push is resumed or stopped.
		flag_news_icon = NewsController.getNewsIcon(getActivity());
		flag_push = AboutController.getPushIcon(getActivity());
		if (flag_news_icon) {
			iv_about_print_icon2.setImageResource(R.drawable.checkbox_on);
		} else {
			iv_about_print_icon2.setImageResource(R.drawable.checkbox_off);
		}
		if (flag_push) {
			iv_about_push_icon2.setImageResource(R.drawable.checkbox_on);
		} else {
			iv_about_push_icon2.setImageResource(R.drawable.checkbox_off);
		}
		// The version label keeps its layout text when the controller returns an empty string.
		if(!"".equals(AboutController.getAppVersion(getActivity()))){
			tv_about_update.setText("当前版本"+AboutController.getAppVersion(getActivity()));
		}
		
		// Maps the stored list size to a popup index and label: 14→0 小, 16→1 中, 18→2 大, 20→3 特大.
		// Any other value, for example 15, falls to index 1 and 中, but nothing is written back.
		switch (NewsController.getNewListFontSize(getActivity())) {
		case 14:
			font_size = 0;
			tv_about_fontsize.setText("小");
			break;
		case 16:
			font_size = 1;
			tv_about_fontsize.setText("中");
			break;
		case 18:
			font_size = 2;
			tv_about_fontsize.setText("大");
			break;
		case 20:
			font_size = 3;
			tv_about_fontsize.setText("特大");
			break;
		default:
			font_size = 1;
			tv_about_fontsize.setText("中");
			break;
		}
	}

	private void setActionBar() {
		main_actionbar_regiht = (TextView) getActivity().findViewById(
				R.id.main_actionbar_regiht);
		tv_main_logo = (TextView) getActivity().findViewById(R.id.tv_main_logo);
		iv_main_logo = (ImageView) getActivity()
				.findViewById(R.id.iv_main_logo);

		iv_main_logo.setVisibility(View.GONE);

		tv_main_logo.setVisibility(View.VISIBLE);
		tv_main_logo.setText("我的");

		new SetActionBarController().setActionBarIcon(main_actionbar_regiht, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_about_authority_weixin:
			Intent intent_authority = new Intent();
			intent_authority.setClass(getActivity(),
					AuthorityWeiXinActivity.class);
			getActivity().startActivity(intent_authority);
			break;
		case R.id.ll_about_collect:
			getActivity().startActivity(new Intent(getActivity(), NewsCollectActivity.class));
			break;
		case R.id.ll_about_protocol:
			Intent intent_protocol = new Intent();
			intent_protocol.setClass(getActivity(), XiYiActivity.class);
			getActivity().startActivity(intent_protocol);
			break;
		case R.id.ll_about_fontsize:
			initPopupWindow();
			break;
		case R.id.iv_about_push_icon2:
			// Each click flips the flag, updates the icon, persists the new value and stops or
			// resumes JPush to match, so the stored setting and the push state change together.
			if (flag_push) {
				iv_about_push_icon2.setImageResource(R.drawable.checkbox_off);
				flag_push = false;
				AboutController.setPushIcon(getActivity(), flag_push);
				
				JPushInterface.stopPush(getActivity());

			} else {
				iv_about_push_icon2.setImageResource(R.drawable.checkbox_on);
				flag_push = true;
				AboutController.setPushIcon(getActivity(), flag_push);

				JPushInterface.resumePush(getActivity());
			}
			break;
		case R.id.iv_about_print_icon2:
			// Same flip-and-persist pattern as push, but only the stored news-icon setting
			// changes.
			if (flag_news_icon) {
				iv_about_print_icon2.setImageResource(R.drawable.checkbox_off);
				flag_news_icon = false;
				NewsController.setNewsIcon(getActivity(), flag_news_icon);
			} else {
				iv_about_print_icon2.setImageResource(R.drawable.checkbox_on);
				flag_news_icon = true;
				NewsController.setNewsIcon(getActivity(), flag_news_icon);
			}
			break;
		case R.id.ll_about_cache:
			// Deletes the iamge cache folder and then measures it again. The success toast appears
			// only when the new size is exactly 0, while the label always shows the measured
			// value.
			File file=new File(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge/");
		    FileSizeUtils.DeleteFile(file);
		    double size=FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge",3);
		    if(size==0){
		    	Utils.initToast(getActivity(), "缓存清理成功！");
		    }
		    tv_about_cache.setText("当前缓存："+size+"M");
			break;
		case R.id.ll_about_update:
			// Without a cached version, a connected device sends a request and shows a waiting
			// popup that handler closes. Offline, only a toast is shown. With a cached version, it
			// opens UpdateVersionActivity only when the server's version code is greater than the
			// installed one.
			if(app_version==null){
				if(NetworkUtil.isNetworkConnected(getActivity())){
					AboutController.getVersion(handler, 0);
					initUpdatePopipwindow();
				}else{
					Utils.initToast(getActivity(), "请检查您的网络！");
				}
			}else{
				if(app_version.getVersion_code()>AboutController.getAppVersionCode(getActivity())){
					Intent intent_update=new Intent();
					intent_update.putExtra("app_version",app_version);
					intent_update.setClass(getActivity(), UpdateVersionActivity.class);
					getActivity().startActivity(intent_update);
				}else{
		    		Utils.initToast(getActivity(), "您当期已经是最新版本了!");
		    	}
			}
			break;
		// ------------设置字体大小界面监听器--------------------
		case R.id.tv_font_size_size1:
			// Each size button does nothing when it is already selected. Otherwise it highlights
			// itself, restores the old button through setTextViewColor and records the new index.
			if (font_size != 0) {
				tv_font_size_size1.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.text_background4));
				tv_font_size_size1.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
				// Must run before font_size is reassigned, because it uses the old index to know
				// which button to reset.
				setTextViewColor(font_size);
				font_size = 0;
			}
			break;
		case R.id.tv_font_size_size2:
			if (font_size != 1) {
				tv_font_size_size2.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.text_background4));
				tv_font_size_size2.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
				setTextViewColor(font_size);
				font_size = 1;
			}

			break;
		case R.id.tv_font_size_size3:
			if (font_size != 2) {
				tv_font_size_size3.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.text_background4));
				tv_font_size_size3.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
				setTextViewColor(font_size);
				font_size = 2;
			}
			break;
		case R.id.tv_font_size_size4:
			if (font_size != 3) {
				tv_font_size_size4.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.text_background4));
				tv_font_size_size4.setTextColor(getActivity().getResources()
						.getColor(R.color.white));
				setTextViewColor(font_size);
				font_size = 3;
			}
			break;
		case R.id.tv_font_size_finish:
			// Turns the pending index back into the stored size with the same 14/16/18/20 mapping
			// initView reads, and updates the label. A dismiss without this button leaves the
			// stored size unchanged.
			switch (font_size) {
			case 0:
				tv_about_fontsize.setText("小");
				NewsController.setNewsListFontSize(getActivity(), 14);
				break;
			case 1:
				tv_about_fontsize.setText("中");
				NewsController.setNewsListFontSize(getActivity(), 16);
				break;
			case 2:
				tv_about_fontsize.setText("大");
				NewsController.setNewsListFontSize(getActivity(), 18);
				break;
			case 3:
				tv_about_fontsize.setText("特大");
				NewsController.setNewsListFontSize(getActivity(), 20);
				break;
			}
			popupWindow.dismiss();
			break;

		}
	}
	/**
	 * The popup only signals that a request is pending; handler dismisses it once a reply arrives.
	 */
	private void initUpdatePopipwindow(){
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.update_version, null);
		popupWindow_update=Utils.getPopupWindow2(getActivity(), view, getActivity().findViewById(R.id.activity_main));
	}
	/**
	 * The popup is rebuilt on every open and font_size is reloaded from the stored size, so an
	 * unsaved choice from an earlier open is discarded. Example: stored 18 highlights size3 and
	 * sets font_size to 2.
	 */
	private void initPopupWindow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_text_font_size, null);
		popupWindow = Utils.getPopupWindow(getActivity(), contentView,
				getActivity().findViewById(R.id.activity_main));
		// ---------------新闻正文字体大小-------------------
		tv_font_size_size1 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size1);
		tv_font_size_size2 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size2);
		tv_font_size_size3 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size3);
		tv_font_size_size4 = (TextView) contentView
				.findViewById(R.id.tv_font_size_size4);
		tv_font_size_finish = (TextView) contentView
				.findViewById(R.id.tv_font_size_finish);

		switch (NewsController.getNewListFontSize(getActivity())) {
		case 14:
			font_size = 0;
			tv_font_size_size1.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.text_background4));
			tv_font_size_size1.setTextColor(getActivity().getResources()
					.getColor(R.color.white));

			break;
		case 16:
			font_size = 1;
			tv_font_size_size2.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.text_background4));
			tv_font_size_size2.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			break;

		case 18:
			font_size = 2;
			tv_font_size_size3.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.text_background4));
			tv_font_size_size3.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			break;
		case 20:
			font_size = 3;
			tv_font_size_size4.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.text_background4));
			tv_font_size_size4.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			break;

		default:
			font_size = 1;
			tv_font_size_size2.setBackgroundColor(getActivity()
					.getResources().getColor(R.color.text_background4));
			tv_font_size_size2.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			break;
		}

		tv_font_size_size1.setOnClickListener(this);
		tv_font_size_size2.setOnClickListener(this);
		tv_font_size_size3.setOnClickListener(this);
		tv_font_size_size4.setOnClickListener(this);
		tv_font_size_finish.setOnClickListener(this);
	}
	/**
	 * Puts the given button back in its unselected look, with the outlined background and
	 * accent-coloured text. Indices outside 0 to 3 change nothing.
	 */
	private void setTextViewColor(int font) {
		switch (font) {
		case 0:
			tv_font_size_size1.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.font_size_style));
			tv_font_size_size1.setTextColor(getActivity().getResources()
					.getColor(R.color.text_background4));

			break;
		case 1:
			tv_font_size_size2.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.font_size_style));

			tv_font_size_size2.setTextColor(getActivity().getResources()
					.getColor(R.color.text_background4));
			break;
		case 2:
			tv_font_size_size3.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.font_size_style));

			tv_font_size_size3.setTextColor(getActivity().getResources()
					.getColor(R.color.text_background4));
			break;
		case 3:
			tv_font_size_size4.setBackground(getActivity().getResources()
					.getDrawable(R.drawable.font_size_style));

			tv_font_size_size4.setTextColor(getActivity().getResources()
					.getColor(R.color.text_background4));
			break;

		default:
			break;
		}
	}
	/**
	 * Handles replies to the version request sent from onClick; what 0 carries the response body
	 * in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to go to.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				// The parsed version is cached even when the popup has already closed, so the next
				// update click uses it without another request.
				app_version = JsonUtil.getVersion(result);
				if (popupWindow_update.isShowing()) {
					// A null parse result is reported as a failed request and closes the waiting
					// popup.
					if (app_version != null) {
						if(app_version.getVersion_code()>AboutController.getAppVersionCode(getActivity())){
							Intent intent_update=new Intent();
							intent_update.putExtra("app_version",app_version);
							intent_update.setClass(getActivity(), UpdateVersionActivity.class);
							getActivity().startActivity(intent_update);
						}else{
				    		Utils.initToast(getActivity(), "您当期已经是最新版本了!");
				    	}
						popupWindow_update.dismiss();
					} else {
						Utils.initToast(getActivity(),"请求失败");
						popupWindow_update.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
