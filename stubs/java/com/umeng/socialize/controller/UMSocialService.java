/*
 * Stand-in for the Umeng share SDK's controller (Umeng and the platforms can't be had here):
 * it records what would be shared; openShare tells the listeners a share starts, takes the
 * board's first platform as the one chosen and reports that nothing was posted (status
 * ST_CODE_ERROR_CANCEL, never 200). The last opened share stays readable (lastShare()).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.Log;

import java.util.List;

public class UMSocialService {

	/** Umeng's status code for a share that was not posted. */
	public static final int ST_CODE_ERROR_CANCEL = 40000;

	private static SocializeEntity lastShare;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(BaseShareContent content) {
		entity.setShareMedia(content);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		entity.setPlatforms(platforms);
		lastShare = entity;
		Log.d("UMSocialService", "share board " + platforms + ": " + entity.getShareContent() + " (not posted)");
		SHARE_MEDIA chosen = platforms.isEmpty() ? null : platforms.get(0);
		for (SocializeListeners.SnsPostListener listener : config.getListeners()) {
			listener.onStart();
		}
		for (SocializeListeners.SnsPostListener listener : config.getListeners()) {
			listener.onComplete(chosen, ST_CODE_ERROR_CANCEL, entity);
		}
	}

	/** What the last openShare would have shared, null when none was opened. */
	public static SocializeEntity lastShare() {
		return lastShare;
	}
}
