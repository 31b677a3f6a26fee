/*
 * Stand-in for the Easemob chat demo's SDK helper (the chat service can't be had here): the
 * chat user id and password, kept in memory; logout forgets the password and succeeds.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;

public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	private boolean inited;
	private String hxId;
	private String password;

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public synchronized boolean onInit(Context context) {
		if (inited) {
			return false;
		}
		inited = true;
		return true;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
