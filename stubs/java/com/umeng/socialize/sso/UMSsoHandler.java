/*
 * Stand-in for the Umeng share SDK's platform handler (the platforms can't be had here):
 * addToSocialSDK puts its platform on the share board.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.utils.Log;

public abstract class UMSsoHandler {

	private final String appId;

	protected UMSsoHandler(String appId) {
		this.appId = appId;
	}

	public abstract SHARE_MEDIA getTargetPlatform();

	public void addToSocialSDK() {
		SocializeConfig.addSsoHandler(this);
		Log.d("UMSsoHandler", "added " + getTargetPlatform() + (appId == null ? "" : " appId=" + appId));
	}
}
