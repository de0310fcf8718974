/*
 * Node of a tree with links to both its parent and its children, each node holding an id, a
 * display name, an action and a success value.
 */
package com.mz.manager.entity;

import java.util.List;

/**
 * 站点导航节点，由site_navigator.xml的根元素及node元素生成。
 */
public class NavigatorNode {
	private String id;
	private String name;
	private String action;
	private String success;
	/**
	 * Back link to the enclosing node. Whoever builds the tree must set it together with the
	 * parent's childNodes, because nothing here keeps the two in step.
	 */
	private NavigatorNode parentNode;
	/**
	 * Null until it is set; the setter stores the given list itself, not a copy.
	 */
	private List<NavigatorNode> childNodes;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public NavigatorNode getParentNode() {
		return parentNode;
	}
	public void setParentNode(NavigatorNode parentNode) {
		this.parentNode = parentNode;
	}
	public List<NavigatorNode> getChildNodes() {
		return childNodes;
	}
	public void setChildNodes(List<NavigatorNode> childNodes) {
		this.childNodes = childNodes;
	}
}
