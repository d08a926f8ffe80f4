/*
 * Holder pairing a result string and a message with one ActivityInfo, each with a plain getter and
 * setter. The ActivityInfo stays null until it is set.
 */
package com.ph.bean;

public class ActivityDetailBean {

	private String result;
	private String message;
	private ActivityInfo activityInfo;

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

	public ActivityInfo getActivityInfo() {
		return activityInfo;
	}

	public void setActivityInfo(ActivityInfo activityInfo) {
		this.activityInfo = activityInfo;
	}
}
