/*
 * Name and int value pair for one entry in an option list.
 */
package com.dravetro.parent.bean;

/**
 * 个人信息的选项(关系、民族)
 */
public class InitUserInfo {
	/** 名称 **/
	private String name;

	/** 值 **/
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
