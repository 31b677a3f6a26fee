/*
 * Serializable holder for one attachment, which its comment says covers teacher notes and resource
 * center items. It keeps the resource name, attachment file name, resource id, type and a double
 * size, each with a plain getter and setter.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;

/*
 * 附件的实体 包括教师附言，资源中心资源
 */
public class Enclosure implements Serializable {
	/**
	 * Fixed at 1. Changing it makes forms serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 资源名称 **/
	private String resName;

	/** 附件文件名 **/
	private String enclosureFile;

	/** 资源中心的ID **/
	private long infId;

	/** 附件的类型 **/
	private String type;

	/** 附件大小 **/
	private double fileSize;

	public String getResName() {
		return resName;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public String getEnclosureFile() {
		return enclosureFile;
	}

	public void setEnclosureFile(String enclosureFile) {
		this.enclosureFile = enclosureFile;
	}

	public long getInfId() {
		return infId;
	}

	public void setInfId(long infId) {
		this.infId = infId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getFileSize() {
		return fileSize;
	}

	public void setFileSize(double fileSize) {
		this.fileSize = fileSize;
	}

}
