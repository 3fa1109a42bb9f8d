// Stand-in for RongCloud IMLib's received message (no IM server here, so none arrives).
package io.rong.imlib.model;

public class Message {
	private String senderUserId;
	private MessageContent content;

	/**
	 * Both getters always return null, since nothing sets these fields.
	 */
	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}
}
