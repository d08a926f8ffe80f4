/*
 * Holder for a result and a message plus a login string and a user id. All are strings with plain
 * getters and setters and stay null until set.
 */
package com.ph.bean;

public class AnswerQuestionSucessBean {

	private String result;
	private String message;
	private String loginString;
	private String userId;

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
}
