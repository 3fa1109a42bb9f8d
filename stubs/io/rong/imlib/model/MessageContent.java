// Stand-in for RongCloud IMLib's message content (the sender's attached user info).
package io.rong.imlib.model;

public class MessageContent {
	private UserInfo userInfo;

	/**
	 * Always returns null here.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}
}
