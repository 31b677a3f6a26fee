/*
 * Stand-in for the WeChat SDK's factory (WeChat can't be had here): hands out the stand-in API.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context);
	}
}
