/*
 * Read-only holder for one carousel slide's image URL and link target.
 */
package com.company.seektrain.bean;

/** 首页轮播图 */
public class Banner {

	private String bannerImageUrl;
	private String targetUrl;

	public String getBannerImageUrl() { return bannerImageUrl; }
	public String getTargetUrl() { return targetUrl; }
}
