/*
 * Pairs an uploaded feedback image's name with the address it got after upload. Both values are
 * set together through the constructor.
 */
package com.dravetro.parent.bean;

/**
 * 反馈中上传的图片
 */
public class FeedBackImagePojo {
	/** 文件名(上传时间 yyyyMMddHHmmssSSS) **/
	private String fileName;

	/** 上传后的地址 **/
	private String filePath;

	/**
	 * Either argument may be null; no check is made.
	 */
	public FeedBackImagePojo(String fileName, String filePath) {
		super();
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
