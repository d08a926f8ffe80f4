/*
 * Holds a result, a message and a MenuList array, the same element type MenuData uses. The array
 * starts empty rather than null.
 */
package com.ph.bean;

public class MyFevoritesBean {

	private String result;
	private String message;
	private MenuList[] menuList = new MenuList[0];

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MenuList[] getMenuList() {
		return menuList;
	}

	public void setMenuList(MenuList[] menuList) {
		this.menuList = menuList;
	}
}
