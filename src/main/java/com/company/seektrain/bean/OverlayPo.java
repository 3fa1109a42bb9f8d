/*
 * Read-only map item; id is reachable only through BaseEntity.getId.
 */
package com.company.seektrain.bean;

/** 地图模式的一项：教练/陪练/课程/活动列表接口的一项（课程/活动的 name 在父类） */
public class OverlayPo extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String id;
	private String trueName;

	public String getTrueName() { return trueName; }
}
