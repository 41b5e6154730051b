package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK (not the SDK). There is no billing service here: every payment
 * answers with payResultCode, which stays -2 (cancelled, unpaid). Only tests set it to 0 (paid).
 */
public class WXAPIFactory {

	/** 测试专用：支付结果码，0 为支付成功；应用与替身代码从不修改 */
	public static int payResultCode = -2;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}
}
