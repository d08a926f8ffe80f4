/*
 * Holds a menu response: result and message strings, a default category id, an address for the
 * hours, and an array of menu data. The array starts empty, so callers can loop over it without a
 * null check unless setMenuData(null) is called; every other field starts null.
 */
package com.ph.bean;

public class MenuNormalBean {

	private String timeInfoUrl;// 营业时间url
	private String result;// 接口返回结果是否成功
	private String defaultCateId;
	private String message;
	private MenuData[] menuData = new MenuData[0];

	public String getDefaultCateId() {
		return defaultCateId;
	}

	public void setDefaultCateId(String defaultCateId) {
		this.defaultCateId = defaultCateId;
	}

	public String getTimeInfoUrl() {
		return timeInfoUrl;
	}

	public void setTimeInfoUrl(String timeInfoUrl) {
		this.timeInfoUrl = timeInfoUrl;
	}

	public MenuData[] getMenuData() {
		return menuData;
	}

	public void setMenuData(MenuData[] menuData) {
		this.menuData = menuData;
	}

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

}
