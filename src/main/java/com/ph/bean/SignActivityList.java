/*
 * Holds six strings (activityId, activityName, activityType, maxJoinNumber, userJoinNumber and
 * tag) and is the element type of SignActivitysListBean's array.
 */
package com.ph.bean;

public class SignActivityList {

	private String activityId;
	private String activityName;
	private String activityType;
	/**
	 * Both join numbers are Strings, so checking whether userJoinNumber has reached maxJoinNumber
	 * means parsing first; comparing the text would order "10" before "9".
	 */
	private String maxJoinNumber;
	private String userJoinNumber;
	private String tag;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getMaxJoinNumber() {
		return maxJoinNumber;
	}

	public void setMaxJoinNumber(String maxJoinNumber) {
		this.maxJoinNumber = maxJoinNumber;
	}

	public String getUserJoinNumber() {
		return userJoinNumber;
	}

	public void setUserJoinNumber(String userJoinNumber) {
		this.userJoinNumber = userJoinNumber;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
