/*
 * Receives WeChat SDK callbacks in a short-lived activity and forwards login and share results to
 * Unity through MainActivity.SendMsgToUnity. onCreate builds an IWXAPI with MainActivity.WXAPPID
 * and hands the launching intent to it, and onNewIntent does the same when the instance is reused.
 * The SDK then calls onReq or onResp, and both of them finish the activity.
 */
package com.brilevio.maodun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brilevio.maodun.MainActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxapi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxapi = WXAPIFactory.createWXAPI(this, MainActivity.WXAPPID, false);
        
        try {
			// handleIntent returns false when the intent is not an SDK callback, so the activity
			// closes at once; an exception is only printed, which leaves the activity open.
			if(!wxapi.handleIntent(getIntent(), this)) finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
			// setIntent keeps getIntent in step with the newest intent, not the one that first
			// launched the activity.
			setIntent(intent);
			wxapi.handleIntent(intent, this);
    }

	
	@Override
	public void onReq(BaseReq req) {
		Log.d("[WXSDK] onReq->","Type:"+req.getType());
		switch (req.getType()) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				Log.d("Unity3d", "onReq:COMMAND_GETMESSAGE_FROM_WX");
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				Log.d("Unity3d", "onReq:COMMAND_SHOWMESSAGE_FROM_WX");
				break;
		}
		// Requests from WeChat are only logged, and the activity closes whatever the request type.
		finish();
		
		Log.d("Unity3d", "onReq:" + req.getType());
	}
 
	@Override
	public void onResp(BaseResp resp) {
		Log.d("[WXSDK] onResp->","Type:"+resp.getType()+" errCode:"+resp.errCode);
		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						Log.d("Unity3d", "ERR_USER_CANCEL");
						MainActivity.SendMsgToUnity("LogIn", "ERR_USER_CANCEL");
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						MainActivity.SendMsgToUnity("LogIn", "ERR_AUTH_DENIED");
						Log.d("Unity3d", "ERR_AUTH_DENIED");
						break;
					case BaseResp.ErrCode.ERR_OK:
						// On success the auth response carries a code, which goes to Unity as
						// LoginCallBack; each failure goes to LogIn with an error label instead.
						String code = ((SendAuth.Resp) resp).code;
						MainActivity.SendMsgToUnity("LoginCallBack", code);
						break;
					default:
						MainActivity.SendMsgToUnity("LogIn", "REE_Unknow");
						Log.d("Unity3d", "REE_Unknow");
						break;
				}
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						MainActivity.SendMsgToUnity("ShareBack", "CANCEL");
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						MainActivity.SendMsgToUnity("ShareBack", "DENIED");
						break;
					case BaseResp.ErrCode.ERR_OK:
						MainActivity.SendMsgToUnity("ShareBack", "OK");
						break;
					default:
						MainActivity.SendMsgToUnity("ShareBack", "UNKNOW");
						break;
				}
				break;
			// Other response types send nothing to Unity, but the activity still finishes below.
			default:
				break;
		}
		finish();
	}
}
