/*
 * Member profile used in both directions: login and profile-edit requests set the writable fields,
 * and the parsed login or profile response fills the rest. trueName, roleType, mentorAudit and
 * trainerAudit have only getters, so they come back from the server. openId, uname, verifyCode and
 * invitateCode have only setters, so they travel only outward as request parameters.
 */
package com.company.seektrain.bean;

/** 会员：登录/资料接口的结果，也是登录与修改资料的请求参数 */
public class Member extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Both id and memberId exist; BaseEntity.getId returns this id, while getMemberId returns the
	 * other one.
	 */
	private String id;
	private String memberId;
	private String token;//融云 token
	private String openId;
	private String uname;
	private String verifyCode;
	private String invitateCode;
	private String nickName;
	private String headImageUrl;
	private String trueName;
	private String sex;
	private String age;
	private String slogan;
	private String roleType;//逗号分隔的角色
	private String mentorAudit;
	private String trainerAudit;

	public void setId(String id) { this.id = id; }
	public String getMemberId() { return memberId; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public void setOpenId(String openId) { this.openId = openId; }
	public void setUname(String uname) { this.uname = uname; }
	public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
	public void setInvitateCode(String invitateCode) { this.invitateCode = invitateCode; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getHeadImageUrl() { return headImageUrl; }
	public void setHeadImageUrl(String headImageUrl) { this.headImageUrl = headImageUrl; }
	public String getTrueName() { return trueName; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }
	public String getSlogan() { return slogan; }
	public void setSlogan(String slogan) { this.slogan = slogan; }
	public String getRoleType() { return roleType; }
	public String getMentorAudit() { return mentorAudit; }
	public String getTrainerAudit() { return trainerAudit; }
}
