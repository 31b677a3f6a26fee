/*
 * Leaf of the resource type tree with an id and a name. The id is an int, unlike the long ids of
 * the two upper levels.
 */
package com.dravetro.parent.bean;

/**
 * 资源中心资源类型小类实体
 * 
 */
public class ResSmallType {
	/**
	 * 资源中心资源类型小类id
	 */
	private int resSmallTypeId;

	/**
	 * 资源中心资源类型小类名称
	 */
	private String resSmallTypeName;

	public int getResSmallTypeId() {
		return resSmallTypeId;
	}

	public void setResSmallTypeId(int resSmallTypeId) {
		this.resSmallTypeId = resSmallTypeId;
	}

	public String getResSmallTypeName() {
		return resSmallTypeName;
	}

	public void setResSmallTypeName(String resSmallTypeName) {
		this.resSmallTypeName = resSmallTypeName;
	}

}
