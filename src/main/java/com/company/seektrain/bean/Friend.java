/*
 * One friend-list entry; the contacts screen sorts and filters by nickName and opens a private
 * chat with friendId.
 */
package com.company.seektrain.bean;

/** 好友 */
public class Friend extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String memberId;
	private String friendId;
	private String nickName;

	public void setMemberId(String memberId) { this.memberId = memberId; }
	public String getFriendId() { return friendId; }
	public void setFriendId(String friendId) { this.friendId = friendId; }
	public String getNickName() { return nickName; }
}
