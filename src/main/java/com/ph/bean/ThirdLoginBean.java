/*
 * Holds the same six strings as LoginBean (result, message, loginString, userId, userName and
 * source) with identical plain accessors. The two classes share no parent, so code handling both
 * must handle each type separately.
 */
package com.ph.bean;

public class ThirdLoginBean {

	private String result;
	private String message;
	private String loginString;
	private String userId;
	private String userName;
	private String source;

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

	public String getLoginString() {
		return loginString;
	}

	public void setLoginString(String loginString) {
		this.loginString = loginString;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
