package com.dravetro.parent.bean;

/**
 * 通讯录联系人, 存在本地数据库 ContactInfo 表
 */
public class ContactInfo {
	/** 本地主键 **/
	private int id;

	/** 姓名 **/
	private String name;

	/** 头像 **/
	private String image;

	/** 类型 0老师 1家长 **/
	private int type;

	/** 账号(即时通讯的用户名) **/
	private String account;

	/** 账号ID **/
	private long accountId;

	/** 电话 **/
	private String telephone;

	/** 不为空表示班主任 **/
	private String headteacher;

	/** 任教科目 **/
	private String teachSubject;

	/** 家长与学生的关系 **/
	private String relationship;

	/** 学生姓名 **/
	private String stuName;

	public int getType() {
		return type;
	}
}
