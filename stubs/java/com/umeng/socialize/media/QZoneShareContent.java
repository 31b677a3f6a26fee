/*
 * Stand-in for the Umeng share SDK's QQ zone content (the share service can't be had here):
 * what would be shared to QQ zone.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
