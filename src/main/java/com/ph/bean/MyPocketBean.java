/*
 * Holds a result, a message and a UserPocket array. The array begins empty, so a caller can
 * iterate it before any setter runs.
 */
package com.ph.bean;

public class MyPocketBean {

	private String result;
	private String message;
	private UserPocket[] userPocket = new UserPocket[0];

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

	public UserPocket[] getUserPocket() {
		return userPocket;
	}

	public void setUserPocket(UserPocket[] userPocket) {
		this.userPocket = userPocket;
	}
}
