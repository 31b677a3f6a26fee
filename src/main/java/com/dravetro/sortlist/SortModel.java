/*
 * Plain data holder for one address book contact, carrying the displayed fields plus the
 * sortLetters key. PinyinComparator reads only sortLetters, placing "@" ahead of the letters and
 * "#" after them.
 */
package com.dravetro.sortlist;

/**
 * 通讯录联系人 (由班级通讯录的 member 用Gson转来), 带排序用的首字母
 */
public class SortModel {

	private String name;
	private String image;
	/**
	 * Held as long, separate from the int _id field.
	 */
	private long accountId;
	private int _id;
	private String telephone;
	private int type; // 0=老师 1=家长
	private String account;
	private String headteacher;
	private String teachSubject;
	private String relationship;
	private String stuName;
	private String sortLetters; // 姓名拼音首字母, A-Z 或 #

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

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
