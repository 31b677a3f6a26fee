/*
 * Stand-in for the Easemob chat SDK's conversation (the chat service can't be had here): the
 * chat with one user or group, its messages (texts) kept in memory only.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final boolean group;
	private final List<String> messages = new ArrayList<String>();

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public List<String> getAllMessages() {
		return messages;
	}

	public void addMessage(String message) {
		messages.add(message);
	}
}
