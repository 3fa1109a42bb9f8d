/*
 * Booking request that adds only payType to the shared request fields.
 */
package com.company.seektrain.bean;

/** 预约课程/活动的请求参数（courseId、type 在父类） */
public class AppointMent extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String payType;

	public void setPayType(String payType) { this.payType = payType; }
}
