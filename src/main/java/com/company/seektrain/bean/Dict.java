/*
 * Tree node for skill categories, cities/districts and sort options, where each node owns its list
 * of children.
 */
package com.company.seektrain.bean;

import java.util.ArrayList;
import java.util.List;

/** 字典树节点：技能分类、城市/区县、排序项 */
public class Dict {

	private String id;
	private String name;
	private List<Dict> children = new ArrayList<Dict>();

	public Dict() {
	}

	public Dict(String id, List<Dict> children, String name) {
		this.id = id;
		this.name = name;
		// A null list keeps the empty default, so a node built here always has a list to iterate.
		if (children != null)
			this.children = children;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public List<Dict> getChildren() { return children; }
}
