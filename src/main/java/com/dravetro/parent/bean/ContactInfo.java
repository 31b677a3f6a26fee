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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getHeadteacher() {
		return headteacher;
	}

	public void setHeadteacher(String headteacher) {
		this.headteacher = headteacher;
	}

	public String getTeachSubject() {
		return teachSubject;
	}

	public void setTeachSubject(String teachSubject) {
		this.teachSubject = teachSubject;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
}
