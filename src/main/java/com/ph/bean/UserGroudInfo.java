/*
 * Holds five user strings (userId, userName, email, phone and password). It is the parent of
 * PersonCenterBean.UserInfo and the element type of JSUserInfoBean's array.
 */
package com.ph.bean;

/**
 * Fields are private, so the subclass PersonCenterBean.UserInfo reaches them only through these
 * public accessors.
 */
public class UserGroudInfo {

	private String userId;
	private String userName;
	private String email;
	private String phone;
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
