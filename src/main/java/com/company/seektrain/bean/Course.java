/*
 * Course row and booking-order row. id and courseType can be set for requests, while headImageUrl,
 * memberId and trainerId are read-only and filled from parsed responses; BaseEntity.getId reads
 * this id by name.
 */
package com.company.seektrain.bean;

/** 课程；也是"我的预约课程"的订单行 */
public class Course extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String headImageUrl;
	private String memberId;
	private String trainerId;
	private String courseType;//1课程,2活动

	public void setId(String id) { this.id = id; }
	public String getHeadImageUrl() { return headImageUrl; }
	public String getMemberId() { return memberId; }
	public String getTrainerId() { return trainerId; }
	public void setCourseType(String courseType) { this.courseType = courseType; }
}
