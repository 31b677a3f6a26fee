/*
 * Plain holder for one child record, joining the class, grade and school, the parent's details and
 * the student's profile. It also holds membership and free-use flags. Ids are long, most coded
 * flags are Strings, dates stay unparsed strings, and nothing is validated or derived.
 */
package com.dravetro.parent.bean;

/**
 * 家长的孩子, 存在本地数据库 Child 表
 */
public class Child {
	/** 孩子班级关系ID **/
	private long id;

	/** 孩子账号ID **/
	private long stuAccountId;

	/** 孩子姓名 **/
	private String name;

	/** 班级ID **/
	private long classId;

	/** 班级名 **/
	private String className;

	/** 年级ID **/
	private long gradeId;

	/** 年级名 **/
	private String gradeName;

	/** 学校ID **/
	private long schId;

	/** 学校名 **/
	private String orgName;

	/** 头像 **/
	private String image;

	/** 资源中心头像 **/
	private String resCenterImage;

	/** 班主任ID **/
	private long classHeadId;

	/** 监护人ID **/
	private long parentId;

	/** 家长姓名 **/
	private String parentName;

	/** 家长邮箱 **/
	private String email;

	/** 家长性别 0/1 **/
	private String sex;

	/** 与孩子的关系 **/
	private String relationName;

	/** 是否监护人 1是 2否 **/
	private String guardian;

	/** 学生性别 0/1 **/
	private String stuSex;

	/** 出生日期 **/
	private String birthDate;

	/** 籍贯 **/
	private String hometown;

	/** 出生地 **/
	private String birthPlace;

	/** 民族 **/
	private String nation;

	/** 身份证号 **/
	private String idCard;

	/** 1走读 2住校 **/
	private String isReside;

	/** 会员状态 1已开通 **/
	private String memberStatus;

	/** 免费使用开关 1启用 **/
	private int appFreeSwitches;

	/** 免费截止日期 **/
	private String appFreeEndDate;

	/** 登录时间 **/
	private String loginTime;

	/**
	 * id and stuAccountId are separate fields; neither is ever set from the other here.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStuAccountId() {
		return stuAccountId;
	}

	public void setStuAccountId(long stuAccountId) {
		this.stuAccountId = stuAccountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public long getSchId() {
		return schId;
	}

	public void setSchId(long schId) {
		this.schId = schId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * image and resCenterImage are independent fields; neither getter falls back to the other.
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getResCenterImage() {
		return resCenterImage;
	}

	public void setResCenterImage(String resCenterImage) {
		this.resCenterImage = resCenterImage;
	}

	public long getClassHeadId() {
		return classHeadId;
	}

	public void setClassHeadId(long classHeadId) {
		this.classHeadId = classHeadId;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Returns the parent's sex as a String code; the student's is getStuSex.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	/**
	 * A String code, so compare it with "1" or "2" rather than a number.
	 */
	public String getGuardian() {
		return guardian;
	}

	public void setGuardian(String guardian) {
		this.guardian = guardian;
	}

	public String getStuSex() {
		return stuSex;
	}

	public void setStuSex(String stuSex) {
		this.stuSex = stuSex;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getBirthPlace() {
		return birthPlace;
	}

	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * A String code, so compare it with "1" or "2" rather than a number.
	 */
	public String getIsReside() {
		return isReside;
	}

	public void setIsReside(String isReside) {
		this.isReside = isReside;
	}

	/**
	 * A String, so checks must compare it with "1" as text.
	 */
	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	/**
	 * Unlike the other flags this is an int, so compare it with 1 numerically.
	 */
	public int getAppFreeSwitches() {
		return appFreeSwitches;
	}

	public void setAppFreeSwitches(int appFreeSwitches) {
		this.appFreeSwitches = appFreeSwitches;
	}

	/**
	 * Returned as the raw string; no date format is enforced here.
	 */
	public String getAppFreeEndDate() {
		return appFreeEndDate;
	}

	public void setAppFreeEndDate(String appFreeEndDate) {
		this.appFreeEndDate = appFreeEndDate;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
