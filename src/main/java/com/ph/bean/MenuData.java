/*
 * Holds six strings plus a nested MenuList array with plain accessors. The array starts empty, so
 * getMenuList returns a zero-length array rather than null until setMenuList replaces it.
 */
package com.ph.bean;

public class MenuData {

	private String id;
	private String name;
	private String type;
	private String imageUrl;
	/**
	 * flag and moduleLastTime also appear on ListStateBean with the same String type.
	 */
	private String flag;
	private String moduleLastTime;
	private MenuList[] menuList = new MenuList[0];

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getModuleLastTime() {
		return moduleLastTime;
	}

	public void setModuleLastTime(String moduleLastTime) {
		this.moduleLastTime = moduleLastTime;
	}

	public MenuList[] getMenuList() {
		return menuList;
	}

	/**
	 * Accepts null; after that getMenuList returns null, so callers that loop over it lose the
	 * empty-array default.
	 */
	public void setMenuList(MenuList[] menuList) {
		this.menuList = menuList;
	}
}
