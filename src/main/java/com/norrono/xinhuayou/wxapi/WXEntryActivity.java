/*
 * Receives WeChat SDK callbacks for the Umeng share and login flow, passing incoming requests
 * straight to the parent handler. For responses it branches on response type and error code, then
 * closes itself and lets the parent process the response.
 */
package com.norrono.xinhuayou.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override  
    public void onReq(BaseReq req) {  
        super.onReq(req);  
    } 
	@Override    
	public void onResp(BaseResp resp) {    
		// Response types other than 1 and 2 fall to the outer default branch.
		switch (resp.getType()) {    
		case 1: // auth response
			switch (resp.errCode) {    
			case BaseResp.ErrCode.ERR_AUTH_DENIED:    
				break;    
			case BaseResp.ErrCode.ERR_USER_CANCEL:    

				break;    
			// ERR_OK shares the default branch, so success and unlisted codes take one path.
			case BaseResp.ErrCode.ERR_OK:    
			default:    
				break;    
			}    
			break;    
		case 2: // send message response
			switch (resp.errCode) {    
			case BaseResp.ErrCode.ERR_AUTH_DENIED:    
				break;    
			case BaseResp.ErrCode.ERR_USER_CANCEL:    
				break;    
			case BaseResp.ErrCode.ERR_OK:    
			default:    
				break;    
			}    
			break;    
		default:    
			break;    
		}    
		// finish() only schedules closing, so the parent's onResp still runs afterward.
		finish();    
		super.onResp(resp);    
	}    
}
