/*
 * Holds three icon strings and a state string that starts at "0", so a new instance reads as that
 * state before any setter runs.
 */
package com.ph.bean;

public class StoreServerIcons {

	private String iconName;
	private String iconUrl;
	private String content;
	private String state = "0";// 选中状态，"1" 为选中，由 StoreDetailActivity 设置

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getState() {
		return state;
	}

	/**
	 * Accepts any string, including null; nothing here limits it to "0" or "1".
	 */
	public void setState(String state) {
		this.state = state;
	}
}
