/*
 * System message row that adds only title to the shared fields.
 */
package com.company.seektrain.bean;

/** 系统消息（内容 content、时间 createTime 在父类） */
public class MessageInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String title;

	public String getTitle() { return title; }
}
