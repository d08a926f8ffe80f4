/*
 * Holder for a result, a message, an activity name and an array of ARItemBean entries, with a
 * plain getter and setter for each field.
 */
package com.ph.bean;

public class ARLikeBean {

	private String result;
	private String message;
	private String activityName;
	/**
	 * Starts as an empty array, so reading it before any set gives length 0; a setter call with
	 * null can still make it null.
	 */
	private ARItemBean[] arGifData = new ARItemBean[0];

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

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public ARItemBean[] getArGifData() {
		return arGifData;
	}

	public void setArGifData(ARItemBean[] arGifData) {
		this.arGifData = arGifData;
	}
}
