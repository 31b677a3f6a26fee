/*
 * Serializable wrapper around one reply image address, so it can sit inside a serialized reply
 * list.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;

/**
 * 回复中的图片
 */
public class MessageReplyPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 图片地址 **/
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
