/*
 * Stand-in for the Umeng share SDK's config (the share service can't be had here): which
 * platforms the share board offers and who listens to a share. The platforms added by the
 * SSO handlers are SDK-wide (addToSocialSDK); the removed ones and the listeners belong to
 * one UMSocialService.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private static final Set<SHARE_MEDIA> ADDED = new LinkedHashSet<SHARE_MEDIA>();

	private final Set<SHARE_MEDIA> removed = new LinkedHashSet<SHARE_MEDIA>();
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	/** What UMSsoHandler.addToSocialSDK does: the handler's platform joins the board. */
	public static void addSsoHandler(UMSsoHandler handler) {
		ADDED.add(handler.getTargetPlatform());
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA platform : platforms) {
			removed.add(platform);
		}
	}

	public void setSsoHandler(UMSsoHandler handler) {
		addSsoHandler(handler);
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public List<SocializeListeners.SnsPostListener> getListeners() {
		return listeners;
	}

	/** The platforms the share board shows: those added, less those removed. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA platform : ADDED) {
			if (!removed.contains(platform)) {
				list.add(platform);
			}
		}
		return list;
	}
}
