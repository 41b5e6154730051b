package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK (not the SDK): sendReq of a PayReq starts the app's own
 * <package>.wxapi.WXPayEntryActivity with a pay response (type 5, errCode
 * WXAPIFactory.payResultCode); handleIntent turns that intent back into a PayResp.
 */
class StandInWXAPI implements IWXAPI {

	private static final String EXTRA_TYPE = "standin_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "standin_wxapi_resp_errcode";

	private final Context context;

	StandInWXAPI(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		int code = WXAPIFactory.payResultCode;
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, code);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}
}
