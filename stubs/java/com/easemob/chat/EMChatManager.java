/*
 * Stand-in for the Easemob chat SDK's manager (the chat service can't be had here): the
 * conversations of this device, kept in memory; nothing is sent or received.
 */
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** The conversation with the user, made when there is none yet. */
	public EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName, false);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
		EMConversation conversation = conversations.remove(userName);
		if (conversation != null && deleteMessages) {
			conversation.getAllMessages().clear();
		}
		return conversation != null;
	}
}
