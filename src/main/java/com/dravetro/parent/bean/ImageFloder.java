/*
 * Holder for one gallery folder: its path, its first image used as a cover, and its file count.
 */
package com.dravetro.parent.bean;

/**
 * 相册文件夹
 */
public class ImageFloder {
	/** 文件夹路径 **/
	private String dir;

	/** 第一张图片的路径 **/
	private String firstImagePath;

	/** 文件数 **/
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
