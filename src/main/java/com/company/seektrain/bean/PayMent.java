/*
 * Pending order handed between screens in a Bundle, which relies on BaseEntity being Serializable;
 * orderType tells a course from an event.
 */
package com.company.seektrain.bean;

/** 待支付订单（guidNumber、price、name 在父类），经 Bundle 传给支付页 */
public class PayMent extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String orderType;//1课程,2活动

	public String getOrderType() { return orderType; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
}
