/*
 * Serializable holder for one image or attachment on a message: its URL, a type string, its name,
 * size and resource-centre id.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;

/**
 * 消息中的图片或附件
 */
public class ResOrPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 图片或附件地址 **/
	private String imgUrl;

	/** 类型 img/pdf/video **/
	private String type;

	/** 资源名称 **/
	private String resName;

	/** 附件大小 **/
	private double fileSize;

	/** 资源中心的资源ID, 0表示不是资源 **/
	private long resId;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * A String such as "img", "pdf" or "video", so branch on it with equals.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	/**
	 * A double whose unit is not fixed by this class.
	 */
	public double getFileSize() {
		return fileSize;
	}

	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 0 means an ordinary upload rather than a resource-centre item.
	 */
	public long getResId() {
		return resId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}
}
