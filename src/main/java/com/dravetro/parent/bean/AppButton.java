/*
 * Plain holder for one home-screen app entry: name, key, icon, target URL, permission flag, hint
 * and unread count, with no logic beyond getters and setters.
 */
package com.dravetro.parent.bean;

/**
 * 首页应用按钮, 存在本地数据库
 */
public class AppButton {
	/** 本地主键 **/
	private int id;

	/** 应用名称 **/
	private String appName;

	/** 应用标识 **/
	private String appKey;

	/** 图标地址 **/
	private String iconUrl;

	/** 跳转地址, 空则打开原生页面 **/
	private String appUrl;

	/** 是否有权限 1有 **/
	private String hasAuth;

	/** 没有权限时的提示 **/
	private String authMsg;

	/** 未读数 **/
	private int isUnread;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	/**
	 * The flag is a String, so compare it with "1" rather than a number.
	 */
	public String getHasAuth() {
		return hasAuth;
	}

	public void setHasAuth(String hasAuth) {
		this.hasAuth = hasAuth;
	}

	public String getAuthMsg() {
		return authMsg;
	}

	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}

	/**
	 * Despite its name this returns an int count, not a boolean.
	 */
	public int getIsUnread() {
		return isUnread;
	}

	public void setIsUnread(int isUnread) {
		this.isUnread = isUnread;
	}
}
