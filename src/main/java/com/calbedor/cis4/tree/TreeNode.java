/*
 * Serializable tree node holding an id, a parent id, a display name, a description, a sort order,
 * a level, a search flag and the user who last updated it. A node refers to its parent only
 * through the parentid string, not through an object reference. Each accessor reads or writes
 * exactly one field.
 */
package com.calbedor.cis4.tree;

import com.calbedor.cis4.bean.SysUser;

import java.io.Serializable;

public class TreeNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String parentid;
	private String name;
	private String description;
	/**
	 * The int fields default to zero until set, so an unset sortid or level cannot be told apart
	 * from a real zero.
	 */
	private int sortid;
	private int level;
	/**
	 * This is a primitive boolean, so it reads false until it is set.
	 */
	private boolean searchincludechildren;
	/**
	 * Held by reference; serializing a node also serializes this SysUser, which is itself
	 * Serializable.
	 */
	private SysUser updateuser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSortid() {
		return sortid;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isSearchincludechildren() {
		return searchincludechildren;
	}

	public void setSearchincludechildren(boolean searchincludechildren) {
		this.searchincludechildren = searchincludechildren;
	}

	public SysUser getUpdateuser() {
		return updateuser;
	}

	public void setUpdateuser(SysUser updateuser) {
		this.updateuser = updateuser;
	}
}
