/*
 * Holds userName, key and source with getters and setters. phone has only a getter, so this class
 * offers no way to assign it.
 */
package com.ph.bean;

public class ThirdParamsBean {

	private String userName;
	private String key;
	private String source;
	private String phone;// 无人设置，请求中为 null

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPhone() {
		return phone;
	}
}
