/*
 * Holds the request parameters and list-row fields that most beans share, all as Strings except
 * pageNo, so every subclass gets the same serializable shape. Values move in two directions:
 * request fields are set through setters and then read by field reflection when BeanUtils builds
 * signed parameters, while response fields have only getters and are filled from parsed JSON.
 * getId looks up an id field declared in a subclass by name through BeanUtils, so the base class
 * can expose an id without owning one. For Trainer and Mentor, the Coach interface's getYks,
 * getJuli and getCollectCount are satisfied by the getters here.
 */
package com.company.seektrain.bean;

import com.company.seektrain.utils.BeanUtils;

import java.io.Serializable;

/**
 * 请求参数与列表字段的公共父类。BeanUtils 只查本类和直接父类的字段，所以子类都直接继承本类；
 * 子类不得重复声明这里的字段（Gson 报重名），id/memberId/headImageUrl/trueName 因 Economies 已声明而放在各子类。
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Carried into signed requests; the contacts screen copies the stored CREDENTIAL preference in
	 * here before computing the summary.
	 */
	private String credential;
	/**
	 * The only non-String field, so when left unset it stays 0 rather than null.
	 */
	private int pageNo;
	/**
	 * Has a setter but no getter, as do categoryId, sortId, cityId, longs, lats, keywords and
	 * jsonStr, so these values leave the object only through field reflection.
	 */
	private String timeStamp;
	private String categoryId;
	private String skillId;
	private String sortId;
	private String cityId;
	private String areaId;
	private String longs;
	private String lats;
	private String keywords;
	private String images;
	private String jsonStr;
	private String type;
	private String content;
	private String name;
	private String bannerUrl;
	/**
	 * Fields such as juli, areaName, joinCount, praiseCount, isPraise, memberName, createTime,
	 * ceType, payStatus, yks, collectCount, isCollect and skill have a getter but no setter, so
	 * only reflection, such as JSON parsing, fills them.
	 */
	private String juli;
	private String introduction;
	private String areaName;
	private String address;
	private String price;
	private String enterCount;
	private String joinCount;
	private String praiseCount;
	private String isPraise;
	private String memberName;
	private String startTime;
	private String endTime;
	private String createTime;
	private String ceType;
	private String guidNumber;
	private String payStatus;
	private String courseId;
	private String yks;//是否有课程
	private String collectCount;
	private String isCollect;
	private String skill;

	/** 子类声明的 id 字段 */
	public String getId() { return BeanUtils.gainByParams(this, "id"); }
	public String getCredential() { return credential; }
	public void setCredential(String credential) { this.credential = credential; }
	public void setPageNo(int pageNo) { this.pageNo = pageNo; }
	public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
	public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
	public String getSkillId() { return skillId; }
	public void setSkillId(String skillId) { this.skillId = skillId; }
	public void setSortId(String sortId) { this.sortId = sortId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getAreaId() { return areaId; }
	public void setAreaId(String areaId) { this.areaId = areaId; }
	public void setLongs(String longs) { this.longs = longs; }
	public void setLats(String lats) { this.lats = lats; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getImages() { return images; }
	public void setImages(String images) { this.images = images; }
	public void setJsonStr(String jsonStr) { this.jsonStr = jsonStr; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getBannerUrl() { return bannerUrl; }
	public void setBannerUrl(String bannerUrl) { this.bannerUrl = bannerUrl; }
	public String getJuli() { return juli; }
	public String getIntroduction() { return introduction; }
	public void setIntroduction(String introduction) { this.introduction = introduction; }
	public String getAreaName() { return areaName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getEnterCount() { return enterCount; }
	public void setEnterCount(String enterCount) { this.enterCount = enterCount; }
	public String getJoinCount() { return joinCount; }
	public String getPraiseCount() { return praiseCount; }
	public String getIsPraise() { return isPraise; }
	public String getMemberName() { return memberName; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getCreateTime() { return createTime; }
	public String getCeType() { return ceType; }
	public String getGuidNumber() { return guidNumber; }
	public void setGuidNumber(String guidNumber) { this.guidNumber = guidNumber; }
	public String getPayStatus() { return payStatus; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
	public String getYks() { return yks; }
	public String getCollectCount() { return collectCount; }
	public String getIsCollect() { return isCollect; }
	public String getSkill() { return skill; }
}
