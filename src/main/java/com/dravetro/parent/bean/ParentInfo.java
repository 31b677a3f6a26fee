/*
 * Plain data holder for a parent: account id, student id, name, telephone and account. There is no
 * constructor, so the ids start at 0 and the strings start at null until a setter runs.
 */
package com.dravetro.parent.bean;

/** 
 * 家长的信息实体
 */
public class ParentInfo {

	/** 帐号ID **/
	private long accountId;

	/** 学生ID **/
	private long stuId;

	/** 家长姓名 **/
	private String parName;

	/** 电话 **/
	private String telephone;

	/** 账号 **/
	private String account;

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getStuId() {
		return stuId;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

	public String getParName() {
		return parName;
	}

	public void setParName(String parName) {
		this.parName = parName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
