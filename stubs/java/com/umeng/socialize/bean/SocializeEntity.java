/*
 * Stand-in for the Umeng share SDK's entity (the share service can't be had here): what one
 * UMSocialService would share - the plain text, the content set for each platform, and the
 * platforms the board offered when openShare was called.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeEntity {

	private final String descriptor;
	private String shareContent;
	private final Map<SHARE_MEDIA, BaseShareContent> medias = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
		return medias.get(platform);
	}

	public void setShareMedia(BaseShareContent content) {
		medias.put(content.getTargetPlatform(), content);
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void setPlatforms(List<SHARE_MEDIA> platforms) {
		this.platforms = platforms;
	}
}
