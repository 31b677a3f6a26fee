/*
 * Stand-in for the Umeng share SDK's listeners (the share service can't be had here).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** onStart when a share begins; onComplete with the platform and a status code (200 = posted). */
	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
