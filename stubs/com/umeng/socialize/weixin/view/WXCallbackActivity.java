/** Stand-in for Umeng's WeChat callback screen: only logs. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.util.Log;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
	public void onReq(BaseReq req) {
		Log.i("WXCallback", "onReq " + (req == null ? "null" : req.getType()));
	}

	public void onResp(BaseResp resp) {
		Log.i("WXCallback", "onResp " + (resp == null ? "null" : resp.errCode));
	}
}
