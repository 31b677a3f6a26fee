/*
 * Top level of a three-level resource type tree: a big type holds its id, its name and a list of
 * middle types, and each middle type holds small types. The list stays null until set.
 */
package com.dravetro.parent.bean;

import java.util.List;

/**
 * 资源中心资源类型大类
 * 
 */
public class ResBigType {

	/**
	 * 资源中心资源类型大类id
	 */
	private long resBigTypeId;

	/**
	 * 资源中心资源类型大类名称
	 */
	private String resBigTypeName;

	/**
	 * 资源中心资源类型中类列表
	 */
	private List<ResMiddleType> resMiddleTypeList;

	public long getResBigTypeId() {
		return resBigTypeId;
	}

	public void setResBigTypeId(long resBigTypeId) {
		this.resBigTypeId = resBigTypeId;
	}

	public List<ResMiddleType> getResMiddleTypeList() {
		return resMiddleTypeList;
	}

	public void setResMiddleTypeList(List<ResMiddleType> resMiddleTypeList) {
		this.resMiddleTypeList = resMiddleTypeList;
	}

	public String getResBigTypeName() {
		return resBigTypeName;
	}

	public void setResBigTypeName(String resBigTypeName) {
		this.resBigTypeName = resBigTypeName;
	}

}
