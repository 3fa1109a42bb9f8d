/*
 * Plain serializable record for one scholarship entry, holding a person's profile fields (avatar,
 * name, slogan, role type, member ID) along with a voucher count and a total amount; it only
 * stores values and performs no logic.
 */
package com.company.seektrain.bean;

import java.io.Serializable;

/**
 * Every property is a String with a bare getter and setter, so nothing here checks, converts or
 * defaults a value; a caller that needs the count or the amount as a number must parse it.
 */
public class Economies extends BaseEntity implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable as long as the field set does not
	 * change.
	 */
	private static final long serialVersionUID = 5411404593291992036L;
	private  String id;//奖学金ID
    private  String headImageUrl;//头像
    private  String trueName;//昵称
    private  String slogan;//个人宣言
    private  String cashs;//私教卷数量
    private  String tmType;//3教练,2陪练
    private  String memberId;//会员ID
    private  String orderAmt;//奖学金总额
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHeadImageUrl() {
		return headImageUrl;
	}
	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public String getCashs() {
		return cashs;
	}
	public void setCashs(String cashs) {
		this.cashs = cashs;
	}
	public String getOrderAmt() {
		return orderAmt;
	}
	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}
	public String getTmType() {
		return tmType;
	}
	public void setTmType(String tmType) {
		this.tmType = tmType;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
    
}
