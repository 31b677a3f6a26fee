/*
 * Stand-in for the Umeng share SDK's video (the share service can't be had here): holds the
 * video address, title and thumbnail that would be shared.
 */
package com.umeng.socialize.media;

public class UMVideo {

	private final String url;
	private String title;
	private UMImage thumb;

	public UMVideo(String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public UMImage getThumbImage() {
		return thumb;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
