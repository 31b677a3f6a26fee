/*
 * Stand-in for the Umeng share SDK's image (the share service can't be had here): holds the
 * image address that would be shared.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
