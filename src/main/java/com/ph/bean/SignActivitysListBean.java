/*
 * Holds a result, a message and a SignActivityList array that starts empty, so getActivityList
 * gives zero length rather than null until a setter replaces it.
 */
package com.ph.bean;

public class SignActivitysListBean {

	private String result;
	private String message;
	private SignActivityList[] activityList = new SignActivityList[0];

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

	public SignActivityList[] getActivityList() {
		return activityList;
	}

	public void setActivityList(SignActivityList[] activityList) {
		this.activityList = activityList;
	}
}
