/*
 * Middle level of the resource type tree, holding its id, its name and the list of small types
 * under it. The list is null until setResSmallTypeList is called.
 */
package com.dravetro.parent.bean;

import java.util.List;

/**
 * 资源中心资源类型中类实体
 * 
 */
public class ResMiddleType {
	/**
	 * 资源中心资源类型中类id
	 */
	private long resMiddleTypeId;

	/**
	 * 资源中心资源类型中类名称
	 */
	private String resMiddleTypeName;

	/**
	 * 资源中心小类资源列表
	 */
	private List<ResSmallType> resSmallTypeList;

	public long getResMiddleTypeId() {
		return resMiddleTypeId;
	}

	public void setResMiddleTypeId(long resMiddleTypeId) {
		this.resMiddleTypeId = resMiddleTypeId;
	}

	public List<ResSmallType> getResSmallTypeList() {
		return resSmallTypeList;
	}

	public void setResSmallTypeList(List<ResSmallType> resSmallTypeList) {
		this.resSmallTypeList = resSmallTypeList;
	}

	public String getResMiddleTypeName() {
		return resMiddleTypeName;
	}

	public void setResMiddleTypeName(String resMiddleTypeName) {
		this.resMiddleTypeName = resMiddleTypeName;
	}

}
