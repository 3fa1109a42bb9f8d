/*
 * Event row and booking-order row; id is reachable only through BaseEntity.getId, and every other
 * field is read-only and filled by parsing.
 */
package com.company.seektrain.bean;

/** 活动；也是"我的预约活动"的订单行 */
public class Event extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String headImageUrl;
	private String memberId;
	private String mentorId;

	public String getHeadImageUrl() { return headImageUrl; }
	public String getMemberId() { return memberId; }
	public String getMentorId() { return mentorId; }
}
