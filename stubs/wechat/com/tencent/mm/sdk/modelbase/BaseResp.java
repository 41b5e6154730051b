package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not the SDK): a response handed to IWXAPIEventHandler.onResp.
 * errCode 0 is success, -2 is cancelled by the user.
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
