/*
 * Stand-in for the WeChat SDK's API (WeChat can't be had here); see WXApiImpl.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
