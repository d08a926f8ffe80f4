/*
 * Holds a result string and a UserGroudInfo array. The array starts empty, so getUsers returns a
 * zero-length array rather than null until a setter replaces it.
 */
package com.ph.bean;

public class JSUserInfoBean {

	private String result;
	private UserGroudInfo[] users = new UserGroudInfo[0];

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public UserGroudInfo[] getUsers() {
		return users;
	}

	public void setUsers(UserGroudInfo[] users) {
		this.users = users;
	}
}
