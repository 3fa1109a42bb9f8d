/*
 * Row getters shared by Trainer and Mentor; getYks, getJuli and getCollectCount come from
 * BaseEntity.
 */
package com.company.seektrain.bean;

/** 教练(Trainer)与陪练(Mentor)共用的列表行内容，ListViewTrainAdapter/ListViewCollectTrainAdapter 两者通用 */
public interface Coach {
	String getHeadImageUrl();
	String getYks();
	String getTrueName();
	String getJuli();
	String getCollectCount();
	String getMemberId();
}
