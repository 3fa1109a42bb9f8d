/*
 * Comment row with getters only, so the author fields arrive only through reflection-based
 * parsing.
 */
package com.company.seektrain.bean;

/** 评论：评论人 nickName/headImageUrl，内容 content、时间 createTime 在父类 */
public class Comment extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String nickName;
	private String headImageUrl;

	public String getNickName() { return nickName; }
	public String getHeadImageUrl() { return headImageUrl; }
}
