// Stand-in for RongCloud IMKit's conversation-list item.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Keeps only the sender id and type.
 */
public class UIConversation {
	private final String senderId;
	private final Conversation.ConversationType type;

	public UIConversation(String senderId, Conversation.ConversationType type) {
		this.senderId = senderId;
		this.type = type;
	}

	public String getConversationSenderId() {
		return senderId;
	}

	public Conversation.ConversationType getConversationType() {
		return type;
	}
}
