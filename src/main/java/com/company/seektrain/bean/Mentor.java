/*
 * Mentor list row whose fields are read-only and filled by parsing; Coach's remaining getters come
 * from BaseEntity, and id is reachable only via getId.
 */
package com.company.seektrain.bean;

/** 陪练 */
public class Mentor extends BaseEntity implements Coach {

	private static final long serialVersionUID = 1L;
	private String id;
	private String trueName;
	private String headImageUrl;
	private String memberId;

	public String getTrueName() { return trueName; }
	public String getHeadImageUrl() { return headImageUrl; }
	public String getMemberId() { return memberId; }
}
