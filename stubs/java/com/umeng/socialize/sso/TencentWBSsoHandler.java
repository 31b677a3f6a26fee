/*
 * Stand-in for the Umeng share SDK's Tencent Weibo handler (Tencent Weibo can't be had here): adds Tencent Weibo to the
 * share board.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(null);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
