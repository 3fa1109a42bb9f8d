// Stand-in for RongCloud IMLib's message content (the sender's attached user info).
package io.rong.imlib.model;

public class MessageContent {
	private final UserInfo userInfo;

	public MessageContent(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
