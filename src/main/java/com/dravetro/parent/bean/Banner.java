/*
 * Plain holder for one carousel slide: image URL, title and the link to open when it is tapped.
 */
package com.dravetro.parent.bean;

/**
 * 首页轮播图
 */
public class Banner {
	/** 图片地址 **/
	private String imgUrl;

	/** 标题 **/
	private String title;

	/** 点击打开的地址 **/
	private String linkUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
