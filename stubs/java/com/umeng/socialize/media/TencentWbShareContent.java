/*
 * Stand-in for the Umeng share SDK's Tencent Weibo content (the share service can't be had
 * here): what would be shared to Tencent Weibo, with its video.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWbShareContent extends BaseShareContent {

	private final UMVideo video;

	public TencentWbShareContent(UMVideo video) {
		this.video = video;
	}

	public UMVideo getShareMedia() {
		return video;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
