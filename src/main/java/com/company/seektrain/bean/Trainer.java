/*
 * Trainer list row and query object. Setters for id, memberId, trueName, tmType, postion, idCode,
 * idUrl and wTrainerRoleId fill request parameters, and the contacts screen uses an otherwise
 * empty instance just to carry credential into a signed request. prize and the inherited list
 * fields have no setters and are filled by parsing.
 */
package com.company.seektrain.bean;

/** 教练；也用作查询/收藏/详情的请求参数 */
public class Trainer extends BaseEntity implements Coach {

	private static final long serialVersionUID = 1L;
	/**
	 * Read through BaseEntity.getId, which looks this field up by name.
	 */
	private String id;
	private String trueName;
	private String headImageUrl;
	private String memberId;
	private String tmType;//3教练,2陪练
	private String postion;
	private String prize;//奖项, "||" 分隔
	private String idCode;
	private String idUrl;
	private String wTrainerRoleId;

	public void setId(String id) { this.id = id; }
	public String getTrueName() { return trueName; }
	public void setTrueName(String trueName) { this.trueName = trueName; }
	public String getHeadImageUrl() { return headImageUrl; }
	public String getMemberId() { return memberId; }
	public void setMemberId(String memberId) { this.memberId = memberId; }
	public void setTmType(String tmType) { this.tmType = tmType; }
	public String getPostion() { return postion; }
	public void setPostion(String postion) { this.postion = postion; }
	public String getPrize() { return prize; }
	public String getIdCode() { return idCode; }
	public void setIdCode(String idCode) { this.idCode = idCode; }
	public String getIdUrl() { return idUrl; }
	public void setIdUrl(String idUrl) { this.idUrl = idUrl; }
	public String getwTrainerRoleId() { return wTrainerRoleId; }
	public void setwTrainerRoleId(String wTrainerRoleId) { this.wTrainerRoleId = wTrainerRoleId; }
}
